/*
 * Routes parsed engine commands to the activity. handleMessage may be called from any thread; it
 * posts the work to the UI thread, where dispatch switches on the command id and calls either the
 * listener method or the AGMVideoHelper steps. The casts in dispatch rely on AGMCommander.create
 * having built the matching subclass for each id.
 */
package com.norlavex.manager.components;

import android.app.Activity;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.utils.AGMDebugUtil;

/**
 * The base handling of the engine's commands: each base command reaches the running activity's
 * AGMInteractionListener method, and each video command AGMVideoHelper, on the UI thread. A channel
 * subclass calls this first and then adds its own ids.
 */
public class AGMNativeHandler {

	public void handleMessage(final AGMCommander.AGMCommand agmCmd) {
		// The activity is read now, on the caller's thread, and the Runnable keeps using that same
		// activity later.
		final Activity activity = AGMAdministrator.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A command whose arguments do not parse is logged and dropped.
				try {
					// The listener cast, the command casts and the argument parsing all throw
					// inside this try, so one bad command is logged instead of crashing the UI
					// thread.
					dispatch((AGMInteractionListener) activity, agmCmd);
				} catch (Exception e) {
					AGMDebugUtil.logErrorPrint("[AGMNativeHandler][handleMessage():" + e + "]");
				}
			}
		});
	}

	private void dispatch(AGMInteractionListener listener, AGMCommander.AGMCommand agmCmd) {
		String[] args = agmCmd.getCommandArray();
		AGMVideoHelper videoHelper = AGMVideoHelper.getInstance();
		// Ids not listed, such as channel ids, fall through with no effect and are left to a
		// subclass.
		switch (agmCmd.getCommandId()) {
		case AGMCommander.CMD_LOGIN:
			listener.sdkLogin((AGMCommander.LoginCmd) agmCmd);
			break;
		case AGMCommander.CMD_LOGOUT:
			listener.sdkLogout((AGMCommander.LogoutCmd) agmCmd);
			break;
		case AGMCommander.CMD_USER_CENTER:
			listener.sdkUserCenter((AGMCommander.UserCenterCmd) agmCmd);
			break;
		case AGMCommander.CMD_SWITCH_ACCOUNT:
			listener.sdkChangeAccount((AGMCommander.SwitchAccountCmd) agmCmd);
			break;
		case AGMCommander.CMD_SET_FLOAT_VIEW:
			listener.sdkSetToolBox((AGMCommander.SetFloatViewCmd) agmCmd);
			break;
		case AGMCommander.CMD_PURCHASE:
			listener.sdkPayment((AGMCommander.PurchaseCmd) agmCmd);
			break;
		case AGMCommander.CMD_ENTER_GAME:
			listener.sdkEnterGameData((AGMCommander.UserInfoSubmitCmd) agmCmd);
			break;
		case AGMCommander.CMD_CREATE_ROLE:
			listener.sdkCreateRoleData((AGMCommander.UserInfoSubmitCmd) agmCmd);
			break;
		case AGMCommander.CMD_LOGOUT_DATA:
			listener.sdkLogoutData((AGMCommander.UserInfoSubmitCmd) agmCmd);
			break;
		case AGMCommander.CMD_EXIT_GAME_DATA:
			listener.sdkExitGameData((AGMCommander.UserInfoSubmitCmd) agmCmd);
			break;
		case AGMCommander.CMD_ROLE_LEVEL_UP:
			listener.sdkRoleLevelUpData((AGMCommander.UserInfoSubmitCmd) agmCmd);
			break;
		case AGMCommander.CMD_SHARE:
			listener.sdkShare((AGMCommander.SDKShareCmd) agmCmd);
			break;
		case AGMCommander.CMD_START_APP:
			// These get the raw array, so the listener sees the id at index 0 and the arguments
			// from index 1.
			listener.sdkStartApp(args);
			break;
		case AGMCommander.CMD_LOGIN_SUCCEED:
			listener.sdkLoginSucceed(args);
			break;
		case AGMCommander.CMD_REGISTER_SUCCEED:
			listener.sdkRegisterSucceed(args);
			break;
		case AGMCommander.CMD_EXIT_APP:
			listener.sdkExitApp(args);
			break;
		case AGMCommander.CMD_BACK_LOGIN:
			listener.sdkBackLogin(args);
			break;
		case AGMCommander.CMD_STATISTIC_DATA:
			listener.sdkStatisticData(args);
			break;
		case AGMCommander.CMD_NET_CHANGE:
			listener.netConnChange(args);
			break;
		case AGMCommander.CMD_VIDEO_PLAY:
			videoHelper.setVideoPath(args[1]).setScaleX(Float.parseFloat(args[2]))
					.setScaleY(Float.parseFloat(args[3])).setScaleW(Float.parseFloat(args[4]))
					.setScaleH(Float.parseFloat(args[5])).setActionType(Integer.parseInt(args[6]));
			// Everything is set before videoShow is called.
			videoHelper.setVideoEndCallbackScriptName(args[7]);
			videoHelper.videoShow();
			break;
		case AGMCommander.CMD_VIDEO_PAUSE:
			videoHelper.videoPause();
			break;
		case AGMCommander.CMD_VIDEO_RESUME:
			videoHelper.videoResume();
			break;
		case AGMCommander.CMD_VIDEO_CLOSE:
			videoHelper.videoClose();
			break;
		}
	}
}
