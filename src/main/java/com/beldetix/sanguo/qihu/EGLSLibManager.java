/*
 * Builds the command handler that MainActivity.continueInit passes to AGMController, turning
 * numbered native commands into Matrix SDK and statistics calls. The command id picks the case,
 * and the command's string array carries the arguments, starting at index 1. Cases that open SDK
 * screens post their work to the UI thread of MainActivity.me, so MainActivity.onCreate must have
 * set me before any command arrives. Ids not listed get only the base class handling.
 */
package com.beldetix.sanguo.qihu;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;

public class EGLSLibManager {
	public static final int MESSAGE_EXTRA = 1100;
	public static final int MESSAGE_360_FANGCHENMI = 5267;// 360 防沉迷
	public static final int MESSAGE_360_USER_DATA = 526;// 360 用户数据上传
	public static final int MESSAGE_360_EXIT_GAME = 1024;// 360 退出游戏

	public static AGMNativeHandler getAGMNativeHandler() {
		return new AGMNativeHandler() {

			@Override
			public void handleMessage(final AGMCommander.AGMCommand agmCmd) {
				super.handleMessage(agmCmd);

				switch (agmCmd.getCommandId()) {
				case MESSAGE_360_USER_DATA:// 360 用户数据上传
					// The array needs at least nine entries, and entries 2 and 3 must be decimal
					// integers, or parseInt throws NumberFormatException before anything is
					// reported.
					QHStatDo.player(agmCmd.getCommandArray()[1],
							Integer.parseInt(agmCmd.getCommandArray()[2]),
							Integer.parseInt(agmCmd.getCommandArray()[3]),
							agmCmd.getCommandArray()[4],
							agmCmd.getCommandArray()[5],
							agmCmd.getCommandArray()[6],
							agmCmd.getCommandArray()[7]);
					QHStatDo.role(agmCmd.getCommandArray()[8]);

					MainActivity.me.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Matrix.execute(
									MainActivity.me,
									SDK360Manager.getUploadScoreIntent(
											MainActivity.me,
											agmCmd.getCommandArray()[5]),
									new IDispatcherCallback() {

										@Override
										public void onFinished(String data) {
										}
									});
						}
					});
					break;
				case MESSAGE_EXTRA:
					break;
				case MESSAGE_360_FANGCHENMI:
					MainActivity.me.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SDK360Manager.antiAddiction(agmCmd.getCommandArray()[1]);
						}
					});
					break;
				case MESSAGE_360_EXIT_GAME:
					
					MainActivity.me.sdkExitApp(null);
					
					break;
				}
			}
		};
	}
}
