/*
 * Hosts the game and bridges AGMController's script commands to the Matrix SDK. Startup has two
 * stages: onCreate stores the instance in me and waits for AGMAdministrator's permission check,
 * whose callback runs continueInit. That creates the native handler, starts the controller, then
 * calls sdkInit to read appId and appKey and register the SDK callback. Login and account
 * switching fill the static accessToken and pass it to a game script, and payment reuses it. Each
 * role-data method replaces eventParams, and later account switches and exits resend that same map
 * retyped as exitServer.
 */
package com.beldetix.sanguo.qihu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.components.AGMTools;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.interfaces.OnAGMNecessaryPermissonCheckCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMStringUtil;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements AGMInteractionListener {
	/**
	 * Set in onCreate and read by EGLSLibManager's handler and by the UI-thread runnables; it is
	 * null until the first onCreate.
	 */
	public static MainActivity me = null;

	/**
	 * Replaced by each non-null sdkLogin command; sdkChangeAccount reuses the last stored name, so
	 * a switch before any login uses this default.
	 */
	private String loginCallBackScriptName = "Channel_login_callback";// 市场登陆后调用的游戏中脚本入口，多市场对应

	// appId appKey
	private String appId = null;
	/**
	 * Both are filled by initData during sdkInit; login callbacks concatenate them, so a login
	 * before sdkInit or after a failed lookup puts the text null into the payload.
	 */
	private String appKey = null;

	private AGMNativeHandler agmNativeHandler;

	/**
	 * Last role snapshot built by the role-data methods; null until one of them runs, which is why
	 * sdkChangeAccount and sdkExitApp check it before resending.
	 */
	private HashMap<String, Object> eventParams;

	// token
	private static String accessToken = null;

	private String quitBGPath = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before init, because the permission callback and every later command handler
		// reach the activity through me.
		me = this;

		// Initialization continues only when the permission check reports back, and the result
		// codes are ignored, so continueInit runs whatever they are.
		AGMAdministrator.init(this,
				new OnAGMNecessaryPermissonCheckCallback() {
					@Override
					public void onCheckResult(int requestCode, int resultCode) {
						continueInit(savedInstanceState);
					}
				});
	}

	protected void onStart() {
		super.onStart();
		Matrix.onStart(this);
	}

	protected void onRestart() {
		super.onRestart();
		Matrix.onRestart(this);
	}

	protected void onResume() {
		super.onResume();
		Matrix.onResume(this);
		// Matrix is notified first, then the controller; onStart and onRestart notify only Matrix.
		AGMController.getInstance().onResume();
	}

	protected void onPause() {
		super.onPause();
		Matrix.onPause(this);
		AGMController.getInstance().onPause();
	}

	protected void onStop() {
		super.onStop();
		Matrix.onStop(this);
		AGMController.getInstance().onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		AGMController.getInstance().onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it before Matrix and the controller
		// are notified.
		this.setIntent(intent);
		Matrix.onNewIntent(this, intent);
		AGMController.getInstance().onNewIntent();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Matrix.onActivityResult(this, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant results go to AGMTools after the framework's default handling.
		AGMTools.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void callbackInitOK() {// 初始化成功

	}

	@Override
	public void sdkInit(Bundle savedInstanceState) {
		// initData runs before the callback is registered so that appId and appKey are ready when
		// login results arrive.
		initData();

		// Only what code 258 is acted on; it takes the same path as a game-issued account switch,
		// with null as the command because that argument is not read.
		Matrix.setActivity(this, new CPCallBackMgr.MatrixCallBack() {
			@Override
			public void execute(Context context, int what, String response) {
				// 258: 切换帐号
				if (what == 258) {
					sdkChangeAccount(null);
				}
			}
		});
	}

	@Override
	public void sdkLogin(final AGMCommander.LoginCmd loginCmd) {
		// A null command is ignored and the previous callback script name stays in place.
		if (loginCmd == null) {
			return;
		}

		loginCallBackScriptName = loginCmd.getLoginCallbackScriptName();

		Matrix.execute(this, SDK360Manager.getLoginIntent(this, true),
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						// accessToken is overwritten by every result, but an empty or null token
						// leaves isLogin unchanged and runs no script.
						accessToken = SDK360Manager
								.parseAuthorizationCode(data);
						if (accessToken != null
								&& accessToken.trim().length() > 0) {
							isLogin = true;
							// 调用登陆回调函数
							if (AGMController.getInstance().getAGMSetting()
									.getGameType() == 1) {
								AGMController.getInstance().runScripts(
										loginCallBackScriptName,
										accessToken + "|" + appId + "|" + appKey);
							} else {
								AGMController.getInstance().runScripts(
										loginCallBackScriptName,
										accessToken + "|" + appId);
							}
						}
					}
				});
	}

	@Override
	public void sdkLogout(AGMCommander.LogoutCmd logoutCmd) {
	}

	@Override
	public void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd) {

	}

	/**
	 * Set by a successful login or switch and cleared by sdkChangeAccount; it decides whether a
	 * switch first logs the game script out.
	 */
	private boolean isLogin = false;

	/**
	 * 游戏切换帐号处理函数 param AGMCommander.SwitchAccountCmd switchAccountCmd 游戏切换帐号命令
	 */
	@Override
	public void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd) {
		// A logged-in player is first logged out of the game script with the fixed payload "1|0",
		// and if a role was reported, an exitServer event is resent from the last snapshot.
		if (isLogin) {
			AGMController.getInstance().runScripts(
					"Channel_logout_callback", 1 + "|" + 0);

			if(eventParams != null){
				eventParams.put("type", "exitServer");
				Matrix.statEventInfo(me, eventParams);
			}
			isLogin = false;
		}
		// The switch screen opens whether or not a player was logged in; its result is handled
		// like sdkLogin's, using the last stored script name.
		Matrix.invokeActivity(this,
				SDK360Manager.getSwitchAccountIntent(this, true, false),
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						accessToken = SDK360Manager
								.parseAuthorizationCode(data);
						if (accessToken != null
								&& accessToken.trim().length() > 0) {
							isLogin = true;
							// 调用登陆回调函数
							if (AGMController.getInstance().getAGMSetting()
									.getGameType() == 1) {
								AGMController.getInstance().runScripts(
										loginCallBackScriptName,
										accessToken + "|" + appId + "|" + appKey);
							} else {
								AGMController.getInstance().runScripts(
										loginCallBackScriptName,
										accessToken + "|" + appId);
							}
						}
					}
				});
	}

	@Override
	public void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatviewCmd) {

		// Both branches run the settings intent on the UI thread and differ only in its flag,
		// which equals isShow(); a null command throws here.
		if (setFloatviewCmd.isShow()) {
			MainActivity.me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Matrix.execute(MainActivity.me,
							SDK360Manager.getSettingsIntent(MainActivity.me,
									true), new IDispatcherCallback() {

								@Override
								public void onFinished(String data) {
								}
							});
				}
			});
		} else {
			MainActivity.me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Matrix.execute(MainActivity.me,
							SDK360Manager.getSettingsIntent(MainActivity.me,
									false), new IDispatcherCallback() {

								@Override
								public void onFinished(String data) {
								}
							});
				}
			});
		}

	}

	/**
	 * 游戏支付处理函数 param AGMCommander.PurchaseCmd purchaseCmd 游戏支付命令
	 */
	@Override
	public void sdkPayment(AGMCommander.PurchaseCmd purchaseCmd) {

		String orderInfo = purchaseCmd.getOrderInfo();

		// The order info is split on pipes, with the order id first and the notify address second;
		// fewer than two parts throws ArrayIndexOutOfBoundsException.
		String[] orderInfos = orderInfo.split("\\|");
		String orderId = orderInfos[0];// 商户订单id
		String notifyUrl = orderInfos[1];// 游戏服务器通知地址
		// Converted to the smallest currency unit, e.g. a cost of 6 gives 600.0, which is sent
		// below as "600" after truncation to int.
		float amount = purchaseCmd.getPurchaseCost() * 100;// 订单金额，单位为分
		String productName = purchaseCmd.getProductName();// 道具名称
		String productId = "";// 游戏内对应道具id
		// Game type 1 sends the fixed product id "1" and rate 100; other types take both values
		// from the command.
		if (AGMController.getInstance().getAGMSetting().getGameType() == 1) {
			productId = "1";
		} else {
			productId = purchaseCmd.getProductId();
		}
		String serverName = purchaseCmd.getServerName();// 游戏服务器名称
		String serverId = purchaseCmd.getServerId();// 游戏服务器ID
		String userId = purchaseCmd.getUserId();// 游戏中的用户Id
		String roleName = purchaseCmd.getRoleName();// 用户在游戏中对应的角色名
		String roleId = purchaseCmd.getRoleId();// 用户在游戏中对应的角色id
		int roleLevel = purchaseCmd.getRoleLevel();// 用户在游戏中对应的角色等级
		int vipLevel = purchaseCmd.getVipLevel();// 用户在游戏中对应的角色的vip等级
		int playedRMB = 100;
		if (AGMController.getInstance().getAGMSetting().getGameType() == 1) {
			playedRMB = 100;
		} else {
			playedRMB = purchaseCmd.getPurchaseRate();
		}
		int balance = purchaseCmd.getUserBalance();
		String guild = purchaseCmd.getGuildName();

		// accessToken comes from the last login or switch result and is null before any; the pay
		// callback ignores its data.
		Matrix.invokeActivity(this,
				SDK360Manager.getPayIntent(this, true,
						AGMAdministrator.getAppName(), productName, productId,
						orderId, (int) amount + "", notifyUrl, serverId, serverName,
						roleId, roleName, guild, roleLevel, vipLevel,
						playedRMB, balance, accessToken, userId),
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
					}
				});
	}

	@Override
	public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

		// A null command reports nothing and keeps the previous snapshot.
		if (userInfoSubmitCmd == null) {
			return;
		}

		String roleId = userInfoSubmitCmd.getRoleId();
		String roleName = userInfoSubmitCmd.getRoleName();
		// Level and vip become strings here and are parsed back with Integer.valueOf, so the
		// stored numbers equal the command's.
		String roleLevel = userInfoSubmitCmd.getRoleLevel() + "";
		String zoneId = userInfoSubmitCmd.getServerId();
		String zoneName = userInfoSubmitCmd.getServerName();
		String vip = userInfoSubmitCmd.getVipLevel() + "";
		String partyName = userInfoSubmitCmd.getGuildName();
		String partyId = userInfoSubmitCmd.getGuildId();
		String partyRoleName = userInfoSubmitCmd.getGuildCareer();// 用户的家族职务
		// Empty fields are filled with fixed placeholders; no guild id gives 0. The server, vip and
		// a given guild id must be decimal strings, since Integer.valueOf throws otherwise.
		eventParams = new HashMap<String, Object>();
		// The role-data methods build the same map and differ only in this value: enterServer
		// here, createRole, levelUp, and exitServer for both logout and exit.
		eventParams.put("type", "enterServer");
		eventParams.put("zoneid", Integer.valueOf(zoneId));
		eventParams.put("zonename", zoneName);
		eventParams.put("roleid", roleId);
		eventParams.put("rolename", roleName);
		eventParams.put("professionid", 0);
		eventParams.put("profession", "无");
		eventParams.put("gender", "无");
		eventParams.put("rolelevel", Integer.valueOf(roleLevel));
		eventParams.put("power", 0);
		eventParams.put("vip", Integer.valueOf(vip));
		eventParams.put("partyid", AGMStringUtil.isStringBlank(partyId) ? 0 : Integer.valueOf(partyId));
		eventParams.put("partyname", partyName);
		eventParams.put("partyroleid", 0);
		eventParams.put("partyrolename", partyRoleName);
		eventParams.put("friendlist", "无");
		eventParams.put("balance", "0");

		Matrix.statEventInfo(me, eventParams);
	}

	@Override
	public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

		// Builds the same snapshot as sdkEnterGameData but typed createRole; the new map replaces
		// the one that the exit paths resend.
		if (userInfoSubmitCmd == null) {
			return;
		}

		String roleId = userInfoSubmitCmd.getRoleId();
		String roleName = userInfoSubmitCmd.getRoleName();
		String roleLevel = userInfoSubmitCmd.getRoleLevel() + "";
		String zoneId = userInfoSubmitCmd.getServerId();
		String zoneName = userInfoSubmitCmd.getServerName();
		String vip = userInfoSubmitCmd.getVipLevel() + "";
		String partyName = userInfoSubmitCmd.getGuildName();
		String partyId = userInfoSubmitCmd.getGuildId();
		String partyRoleName = userInfoSubmitCmd.getGuildCareer();// 用户的家族职务
		eventParams = new HashMap<String, Object>();
		eventParams.put("type", "createRole");
		// The server id must be a decimal string; otherwise Integer.valueOf throws
		// NumberFormatException and nothing is reported.
		eventParams.put("zoneid", Integer.valueOf(zoneId));
		eventParams.put("zonename", zoneName);
		eventParams.put("roleid", roleId);
		eventParams.put("rolename", roleName);
		eventParams.put("professionid", 0);
		eventParams.put("profession", "无");
		eventParams.put("gender", "无");
		eventParams.put("rolelevel", Integer.valueOf(roleLevel));
		eventParams.put("power", 0);
		eventParams.put("vip", Integer.valueOf(vip));
		// A blank guild id is stored as 0; a non-blank one must parse as a decimal number.
		eventParams.put("partyid", AGMStringUtil.isStringBlank(partyId) ? 0 : Integer.valueOf(partyId));
		eventParams.put("partyname", partyName);
		eventParams.put("partyroleid", 0);
		eventParams.put("partyrolename", partyRoleName);
		eventParams.put("friendlist", "无");
		eventParams.put("balance", "0");

		Matrix.statEventInfo(me, eventParams);

	}

	@Override
	public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		// Reported with type exitServer, the same as sdkExitGameData, and it also becomes the
		// snapshot that sdkExitApp and sdkChangeAccount resend.
		if (userInfoSubmitCmd == null) {
			return;
		}

		String roleId = userInfoSubmitCmd.getRoleId();
		String roleName = userInfoSubmitCmd.getRoleName();
		String roleLevel = userInfoSubmitCmd.getRoleLevel() + "";
		String zoneId = userInfoSubmitCmd.getServerId();
		String zoneName = userInfoSubmitCmd.getServerName();
		String vip = userInfoSubmitCmd.getVipLevel() + "";
		String partyName = userInfoSubmitCmd.getGuildName();
		String partyId = userInfoSubmitCmd.getGuildId();
		String partyRoleName = userInfoSubmitCmd.getGuildCareer();// 用户的家族职务
		eventParams = new HashMap<String, Object>();
		eventParams.put("type", "exitServer");
		eventParams.put("zoneid", Integer.valueOf(zoneId));
		eventParams.put("zonename", zoneName);
		eventParams.put("roleid", roleId);
		eventParams.put("rolename", roleName);
		eventParams.put("professionid", 0);
		eventParams.put("profession", "无");
		eventParams.put("gender", "无");
		eventParams.put("rolelevel", Integer.valueOf(roleLevel));
		eventParams.put("power", 0);
		eventParams.put("vip", Integer.valueOf(vip));
		eventParams.put("partyid", AGMStringUtil.isStringBlank(partyId) ? 0 : Integer.valueOf(partyId));
		eventParams.put("partyname", partyName);
		eventParams.put("partyroleid", 0);
		eventParams.put("partyrolename", partyRoleName);
		eventParams.put("friendlist", "无");
		eventParams.put("balance", "0");

		Matrix.statEventInfo(me, eventParams);
	}

	@Override
	public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd == null) {
			return;
		}

		String roleId = userInfoSubmitCmd.getRoleId();
		String roleName = userInfoSubmitCmd.getRoleName();
		String roleLevel = userInfoSubmitCmd.getRoleLevel() + "";
		String zoneId = userInfoSubmitCmd.getServerId();
		String zoneName = userInfoSubmitCmd.getServerName();
		String vip = userInfoSubmitCmd.getVipLevel() + "";
		String partyName = userInfoSubmitCmd.getGuildName();
		String partyId = userInfoSubmitCmd.getGuildId();
		String partyRoleName = userInfoSubmitCmd.getGuildCareer();// 用户的家族职务

		eventParams = new HashMap<String, Object>();
		// Uses the same type as sdkLogoutData, so the map cannot tell these two events apart.
		eventParams.put("type", "exitServer");
		eventParams.put("zoneid", Integer.valueOf(zoneId));
		eventParams.put("zonename", zoneName);
		eventParams.put("roleid", roleId);
		eventParams.put("rolename", roleName);
		eventParams.put("professionid", 0);
		eventParams.put("profession", "无");
		eventParams.put("gender", "无");
		eventParams.put("rolelevel", Integer.valueOf(roleLevel));
		eventParams.put("power", 0);
		eventParams.put("vip", Integer.valueOf(vip));
		eventParams.put("partyid", AGMStringUtil.isStringBlank(partyId) ? 0 : Integer.valueOf(partyId));
		eventParams.put("partyname", partyName);
		eventParams.put("partyroleid", 0);
		eventParams.put("partyrolename", partyRoleName);
		eventParams.put("friendlist", "无");
		eventParams.put("balance", "0");

		Matrix.statEventInfo(me, eventParams);
	}

	@Override
	public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
		if (userInfoSubmitCmd == null) {
			return;
		}

		String roleId = userInfoSubmitCmd.getRoleId();
		String roleName = userInfoSubmitCmd.getRoleName();
		// The leading empty string produces the same decimal text as the suffix form in the other
		// methods.
		String roleLevel = "" + userInfoSubmitCmd.getRoleLevel();
		String zoneId = userInfoSubmitCmd.getServerId();
		String zoneName = userInfoSubmitCmd.getServerName();
		String vip = userInfoSubmitCmd.getVipLevel() + "";
		String partyName = userInfoSubmitCmd.getGuildName();
		String partyId = userInfoSubmitCmd.getGuildId();
		String partyRoleName = userInfoSubmitCmd.getGuildCareer();// 用户的家族职务
		eventParams = new HashMap<String, Object>();
		// The levelUp map replaces the snapshot, so a later exit resends this level under type
		// exitServer.
		eventParams.put("type", "levelUp");
		eventParams.put("zoneid", Integer.valueOf(zoneId));
		eventParams.put("zonename", zoneName);
		eventParams.put("roleid", roleId);
		eventParams.put("rolename", roleName);
		eventParams.put("professionid", 0);
		eventParams.put("profession", "无");
		eventParams.put("gender", "无");
		eventParams.put("rolelevel", Integer.valueOf(roleLevel));
		eventParams.put("power", 0);
		eventParams.put("vip", Integer.valueOf(vip));
		eventParams.put("partyid", AGMStringUtil.isStringBlank(partyId) ? 0 : Integer.valueOf(partyId));
		eventParams.put("partyname", partyName);
		eventParams.put("partyroleid", 0);
		eventParams.put("partyrolename", partyRoleName);
		eventParams.put("friendlist", "无");
		eventParams.put("balance", "0");

		Matrix.statEventInfo(me, eventParams);

	}

	@Override
	public void sdkStartApp(String[] start) {

	}

	@Override
	public void sdkLoginSucceed(String[] loginSucceed) {

	}

	@Override
	public void sdkRegisterSucceed(String[] registerSucceed) {

	}

	/**
	 * 游戏退出APP处理函数
	 */
	@Override
	public void sdkExitApp(String[] exit) {
		// EGLSLibManager calls this with null for its exit command; the argument is not read.
		Matrix.invokeActivity(this,
				SDK360Manager.getQuitIntent(this, true, quitBGPath),
				new IDispatcherCallback() {

					@Override
					public void onFinished(String msg) {
						try {
							JSONObject jsonObject = new JSONObject(msg);
							// A missing which key yields -1, which falls into the default branch
							// and exits.
							int which = jsonObject.optInt("which", -1);

							switch (which) {
							// For 0 nothing happens and the game keeps running; any other value
							// resends the last snapshot as exitServer and exits through the
							// controller.
							case 0:
								break;
							default:
								if(eventParams != null){
									eventParams.put("type", "exitServer");
									Matrix.statEventInfo(me, eventParams);
								}
								AGMController.getInstance().exitGame();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void sdkBackLogin(String[] backLogin) {
	}

	@Override
	public void sdkShare(AGMCommander.SDKShareCmd sdkShareCmd) {
	}

	@Override
	public void sdkStatisticData(String[] strs_cat) {
	}

	@Override
	public void netConnChange(String[] netchange) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller decides first: KEY_RESULT_FALSE and KEY_RESULT_TRUE are returned
		// directly, and any other result goes on to the Activity handler.
		int keyResult = AGMController.getInstance().onKeyDown(keyCode, event);
		if (keyResult == AGMInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (keyResult == AGMInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		}
		return super.onKeyDown(keyResult, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Follows the same three-way choice as onKeyDown, using the controller's onKeyUp result.
		int keyResult = AGMController.getInstance().onKeyUp(keyCode, event);
		if (keyResult == AGMInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (keyResult == AGMInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		}
		return super.onKeyUp(keyResult, event);
	}

	/**
	 * Returns the token from the most recent login or switch result, which is null before any
	 * result arrives.
	 */
	public static String getToken() {
		return accessToken;
	}

	private void continueInit(final Bundle savedInstanceState) {
		// The handler must exist before the controller's onCreate receives it, and sdkInit runs
		// last so the SDK is set up after the controller.
		agmNativeHandler = EGLSLibManager.getAGMNativeHandler();

		AGMController.getInstance().initAGMSetting();
		AGMController.getInstance().onCreate(agmNativeHandler);

		sdkInit(savedInstanceState);

	}

	private void initData() {
		// 获取appId
		try {
			// getInt gives 0 for a missing key, so appId becomes "0"; a missing metaData bundle
			// throws, and the catch leaves appId null.
			appId = AGMAdministrator.getApplicationMetaInfo(MainActivity.this).metaData
					.getInt("QHOPENSDK_APPID") + "";
			AGMDebugUtil.logPrint("appId = " + appId);
		} catch (Exception e) {
			appId = null;
			AGMDebugUtil.logErrorPrint("appId = " + appId);
		}

		// 获取appKey
		try {
			// getString returns null for a missing key, which the log line then shows as null.
			appKey = AGMAdministrator.getApplicationMetaInfo(MainActivity.this).metaData
					.getString("QHOPENSDK_APPKEY");
			// appKey 不写入日志
			AGMDebugUtil.logPrint("appKey = " + (appKey != null ? "***" : null));
		} catch (Exception e) {
			appKey = null;
			AGMDebugUtil.logErrorPrint("appKey = " + appKey);
		}
	}

	@Override
	public void exit() {
		// Called through AGMInteractionListener; it finishes only this activity.
		this.finish();
	}

	/**
	 * Wraps a single currency entry with id 0 and the given count, kept as a string, in a JSON
	 * array, e.g. "50" gives one object whose balancenum is "50"; if building throws, the
	 * exception is printed and s keeps its initial value.
	 */
	private String makeBalanceString(String balanceNum) {
		String s = "";
		try {
			JSONArray jsonarray = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("balanceid", 0);// 货币id
			jsonObj.put("balancename", "钻石");// 货币名称
			jsonObj.put("balancenum", balanceNum);// 货币数量
			jsonarray.put(jsonObj);
			s = jsonarray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
