/*
 * Callback surface the game activity implements. AGMController casts the activity to it to report
 * init through callbackInitOK and to end the app through exit, and AGMNativeHandler calls the sdk
 * methods on the UI thread, one per command id.
 */
package com.norlavex.manager.interfaces;

import android.os.Bundle;

import com.norlavex.manager.bean.AGMCommander;

/**
 * The channel activity implements this; AGMNativeHandler hands each engine command to the matching
 * method on the UI thread.
 */
public interface AGMInteractionListener {

	void callbackInitOK();

	void sdkInit(Bundle savedInstanceState);

	void sdkLogin(AGMCommander.LoginCmd loginCmd);

	void sdkLogout(AGMCommander.LogoutCmd logoutCmd);

	void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd);

	void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd);

	void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatviewCmd);

	void sdkPayment(AGMCommander.PurchaseCmd purchaseCmd);

	void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

	void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

	void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

	void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

	void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

	/**
	 * Methods taking String[] get the whole split message, with the id at index 0.
	 */
	void sdkStartApp(String[] start);

	void sdkLoginSucceed(String[] loginSucceed);

	void sdkRegisterSucceed(String[] registerSucceed);

	void sdkExitApp(String[] exit);

	void sdkBackLogin(String[] backLogin);

	void sdkShare(AGMCommander.SDKShareCmd sdkShareCmd);

	void sdkStatisticData(String[] strs_cat);

	void netConnChange(String[] netchange);

	/**
	 * Called by exitGame before the renderer is finished.
	 */
	void exit();
}
