/*
 * Holds process-wide static state for the game: the hosting activity, two property files on
 * external storage with their parsed key/value maps, the package and app name, the channel SDK
 * name and version from string resources, and the launch and new-intent URIs. init must run first.
 * It stores the activity and callback, loads the system file (which can switch logging on), loads
 * the per-package game file, reads system parameters and intent data, then starts a chain of
 * runtime permission requests. Three static callbacks drive that chain by permission ordinal, and
 * most getters dereference gameActivity, so they assume init ran with a non-null activity.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.manager.interfaces.OnAGMNecessaryPermissonCheckCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionActiveCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionClosedCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionContinueCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMFileUtil;
import com.norlavex.manager.utils.AGMResUtil;
import com.norlavex.manager.utils.AGMStringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class manage the necessary properties. 
 * 
 * @exclude
 */
public class AGMAdministrator {

	/** 系統參數檔. */
	private static File sysPropFile = null;

	/** 遊戲參數檔. */
	private static File gamePropFile = null;

	/** 遊戲Activity. */
	private static Activity gameActivity = null;

	/** 系統參數屬性資料集. */
	private static HashMap<String, String> sysPropData = null;

	/** 遊戲參數屬性資料集. */
	private static HashMap<String, String> gamePropData = null;

	/** 檢查運行時權限操作後回調接口. */
	private static OnAGMNecessaryPermissonCheckCallback onRuntimePermissionCheckCallback = null;

	/** 遊戲包名. */
	private static String gamePackageName = null;

	/** 遊戲名稱. */
	private static String gameAppName = null;

	/** Channel SDK名稱. */
	private static String channelSDKName = null;

	/** Channel SDK版本. */
	private static String channelSDKVersion = null;

	/** 初始化時攜帶的 URI 資料 */
	private static Uri gameInitData = null;

	/**
	 * 下次 NewIntent 攜帶的資料
	 */
	private static Uri gameResumeData = null;

	/** activate permission active callback. */
	private static OnAGMPermissionActiveCallback onAGMPermissionActiveCallback = new OnAGMPermissionActiveCallback() {

		// Matches the granted permission by its RunningPermission ordinal. Write storage is
		// requested first, and its grant starts the read request, so the two are asked one after
		// the other rather than together.
		@Override
		public void onActive(Activity activity, int requestCodeOrdinal) {
			if (requestCodeOrdinal == AGMGlobal.RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():"
						+ AGMGlobal.RunningPermission.WRITE_EXTERNAL_STORAGE + " permission actived]");
				// Passing the same three callbacks routes every later step of the chain back
				// through this class.
				AGMTools.requestRuntimePermission(activity, AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE.ordinal(),
						onAGMPermissionActiveCallback, onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
			} else if (requestCodeOrdinal == AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():"
						+ AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE + " permission actived]");
				// Only the read grant reaches the caller, with the read ordinal and 0 as result. A
				// null callback ends the chain without any report.
				if (onRuntimePermissionCheckCallback != null) {
					onRuntimePermissionCheckCallback.onCheckResult(AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE
							.ordinal(), 0);
				}
			} else if (requestCodeOrdinal == AGMGlobal.RunningPermission.GET_ACCOUNTS.ordinal()) {
				// A GET_ACCOUNTS grant is only logged, and any other ordinal falls through with no
				// action.
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onActive():"
						+ AGMGlobal.RunningPermission.GET_ACCOUNTS + " permission actived]");
			}
		}
	};

	/** activate permission continue callback. */
	private static OnAGMPermissionContinueCallback onAGMPermissionContinueCallback = new OnAGMPermissionContinueCallback() {

		@Override
		public void onContinue(Activity activity, int requestCodeOrdinal) {
			// Re-issues the request for the same ordinal with the same three callbacks, so the
			// chain resumes where it paused.
			AGMTools.requestRuntimePermission(activity, requestCodeOrdinal, onAGMPermissionActiveCallback,
					onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
		}
	};

	/** activate permission closed callback. */
	private static OnAGMPermissionClosedCallback onAGMPermissionClosedCallback = new OnAGMPermissionClosedCallback() {

		@Override
		public void onClosed(Activity activity, int requestCodeOrdinal) {
			// Refusing either storage permission ends the game through AGMController. Refusing
			// GET_ACCOUNTS or SYSTEM_ALERT_WINDOW is only logged, and other ordinals are ignored.
			if (requestCodeOrdinal == AGMGlobal.RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():"
						+ AGMGlobal.RunningPermission.WRITE_EXTERNAL_STORAGE + " permission closed]");
				AGMController.getInstance().exitGame();
			} else if (requestCodeOrdinal == AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():"
						+ AGMGlobal.RunningPermission.READ_EXTERNAL_STORAGE + " permission closed]");
				AGMController.getInstance().exitGame();
			} else if (requestCodeOrdinal == AGMGlobal.RunningPermission.GET_ACCOUNTS.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():"
						+ AGMGlobal.RunningPermission.GET_ACCOUNTS + " permission closed]");
			} else if (requestCodeOrdinal == AGMGlobal.RunningPermission.SYSTEM_ALERT_WINDOW.ordinal()) {
				AGMDebugUtil.logPrint("[OnAGMPermissionActiveCallback][onClosed():"
						+ AGMGlobal.RunningPermission.SYSTEM_ALERT_WINDOW + " permission closed]");
			}
		}
	};

	/**
	 * Reads the property files and the system parameters, then asks for the storage permission;
	 * the callback hears when it is granted.
	 * 
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the runtime permission check callback
	 */
	public static void init(Activity activity, OnAGMNecessaryPermissonCheckCallback callback) {
		// A null activity makes init do nothing, leaving every field null. Getters that
		// dereference gameActivity would then throw NullPointerException.
		if (activity != null) {
			gameActivity = activity;
			onRuntimePermissionCheckCallback = callback;

			// The system file is read first so that its logging switch is already applied when the
			// later steps write their log lines.
			initSystemProp();
			initGameProp(gameActivity);
			initSysParams();
			initIntentData();

			// 檢查寫入權限以啟動次要權限接續檢查
			AGMTools.requestRuntimePermission(activity, AGMGlobal.RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal(),
					onAGMPermissionActiveCallback, onAGMPermissionContinueCallback, onAGMPermissionClosedCallback);
		}
	}

	// 取得 AGP 版本號
	public static String getAGPVersion(Context context) {
		// Yields an empty string when the key is absent. getApplicationMetaInfo returns null for
		// an unknown package, and metaData is null when the manifest declares none; either case
		// makes this line throw.
		return getApplicationMetaInfo(context).metaData.getString("EGLS_AGP_VERSION", "");
	}

	/**
	 * 設置 NewIntent 的 URI 資料
	 * @param data Uri
	 */
	public static void setResumeData(Uri data) {
		gameResumeData = data;
	}

	/**
	 * 取得 NewIntent 的 URI 資料
	 * @return data Uri
	 */
	public Uri getResumeData() {
		return gameResumeData;
	}

	/**
	 * Gets the activity.
	 * 
	 * @return the activity
	 */
	public static Activity getActivity() {
		return gameActivity;
	}

	public static void setPackageName(String package_name) {
		// A different name, compared ignoring case, clears the log root directory first. Null or
		// the same name keeps the logs, though null is still stored.
		if (package_name != null && !package_name.equalsIgnoreCase(gamePackageName)) {
			AGMFileUtil.clearLogRootDir();
		}
		gamePackageName = package_name;
	}

	public static String getPackageName() {
		// When the stored name is blank, falls back to the activity's own package and caches it.
		// This needs init to have set gameActivity.
		if (AGMStringUtil.isStringBlank(gamePackageName)) {
			gamePackageName = gameActivity.getPackageName();
		}
		return gamePackageName;
	}

	public static String getAppName() {
		return gameAppName;
	}

	/**
	 * 取得遊戲初始化啟動的URI資料
	 * @return Uri
	 */
	public static Uri getInitData() {
		return gameInitData;
	}

	public static String getChannelSDKName() {
		// Returns "" only before initSysParams runs, since that method substitutes "None" and "0"
		// when a resource lookup fails.
		return channelSDKName == null ? "" : channelSDKName;
	}

	public static String getChannelSDKVersion() {
		return channelSDKVersion == null ? "" : channelSDKVersion;
	}

	/**
	 * Obtain program application's info from the Manifest file
	 */
	public static ApplicationInfo getApplicationMetaInfo(Context context) {
		// Looks up the package from getPackageName(), which setPackageName may have replaced, so
		// the result can describe another installed package. Returns null if that package is not
		// installed.
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationInfo;
	}

	/**
	 * Get the game package's target android api level
	 * 
	 * @return
	 */
	public static int getTargetSDKVersion() {
		// Always reads the game activity's own application, regardless of any name passed to
		// setPackageName.
		return gameActivity.getApplicationInfo().targetSdkVersion;
	}

	/**
	 * get this device's android api level
	 * 
	 * @return
	 */
	public static int getDeviceSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 取得System PropertyText File Data
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> getSysPropData() {
		// Created lazily, so it never returns null and loadPropertyFile always has a map to fill.
		if (sysPropData == null) {
			sysPropData = new HashMap<String, String>();
		}
		return sysPropData;
	}

	/**
	 * 取得System PropertyText File 實體
	 * @return File
	 */
	public static File getSysPropFile() {
		return sysPropFile;
	}

	/**
	 * 取得Player PropertyText File Data
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> getGamePropData() {
		if (gamePropData == null) {
			gamePropData = new HashMap<String, String>();
		}
		return gamePropData;
	}

	/**
	 * 取得Player PropertyText File 實體
	 * @param context Context
	 * @return File
	 */
	public static File getGamePropFile(Context context) {
		// Builds the file path on first use, which also loads the file's entries into
		// gamePropData.
		if (gamePropFile == null) {
			initGameProp(context);
		}
		return gamePropFile;
	}

	/**
	 * Inits the intent data.
	 */
	private static void initIntentData() {
		AGMDebugUtil.logPrint("[AGMAdministrator][initIntentData():EXECUTE]");
		// Captures only the Uri of the launching intent; it is null when the app was started
		// without data.
		gameInitData = gameActivity.getIntent().getData();
	}

	/**
	 * Inits the sys params.
	 */
	private static void initSysParams() {
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():EXECUTE]");
		try {
			// A missing resource or any other failure falls back to the defaults "None" and "0".
			channelSDKName = gameActivity.getString(AGMResUtil.getStringId(gameActivity, "channel_sdk_name"));
		} catch (Exception e) {
			channelSDKName = "None";
		}
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():channelSDKName = " + channelSDKName + "]");
		try {
			channelSDKVersion = gameActivity.getString(AGMResUtil.getStringId(gameActivity, "channel_sdk_version"));
		} catch (Exception e) {
			channelSDKVersion = "0";
		}
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():channelSDKVersion = " + channelSDKVersion + "]");

		// Overwrites any name set earlier through setPackageName, without clearing logs.
		gamePackageName = gameActivity.getPackageName();
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():gamePackageName = " + gamePackageName + "]");
		gameAppName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():gameAppName = " + gameAppName + "]");
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():device android api level = " + getDeviceSDKVersion()
				+ "]");
		AGMDebugUtil.logPrint("[AGMAdministrator][initSysParams():target android api level = " + getTargetSDKVersion()
				+ "]");
	}

	/**
	 * Init Game Property File
	 * @param context Context
	 */
	private static void initGameProp(Context context) {
		// Gives the path <external storage>/EGLS/<encoded package>/player.prop, so each package
		// gets its own folder under the shared one.
		String sysPropFileDirString = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "EGLS";
		File sysPropFileDir = new File(sysPropFileDirString);
		if (sysPropFileDir != null && !sysPropFileDir.exists()) {
			sysPropFileDir.mkdirs();
		}

		// The folder name is the context's package name passed through AGMTools.enCode, not the
		// value from getPackageName().
		String gamePropFileDirString = sysPropFileDir.getAbsolutePath() + File.separator
				+ AGMTools.enCode(context.getPackageName());
		File gamePropFileDir = new File(gamePropFileDirString);
		if (gamePropFileDir != null && !gamePropFileDir.exists()) {
			gamePropFileDir.mkdirs();
		}
		String gamePropFilePathString = gamePropFileDir.getAbsolutePath() + File.separator + "player.prop";
		gamePropFile = new File(gamePropFilePathString);
		// A creation failure is only printed. The exists/isFile check below then skips loading,
		// leaving gamePropData empty.
		if (gamePropFile != null && !gamePropFile.exists()) {
			try {
				gamePropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (gamePropFile.exists() && gamePropFile.isFile()) {
			AGMFileUtil.loadPropertyFile(gamePropFile, getGamePropData());
		}
	}

	/**
	 * Inits the system property.
	 */
	private static void initSystemProp() {
		// Uses the same root folder as the game file, but egls.prop sits directly in it, so every
		// package reads the same system file.
		String sysPropFileDirString = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "EGLS";
		File sysPropFileDir = new File(sysPropFileDirString);
		if (sysPropFileDir != null && !sysPropFileDir.exists()) {
			sysPropFileDir.mkdirs();
		}

		String sysPropFilePathString = sysPropFileDir.getAbsolutePath() + File.separator + "egls.prop";
		sysPropFile = new File(sysPropFilePathString);
		if (sysPropFile != null && !sysPropFile.exists()) {
			try {
				sysPropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (sysPropFile.exists() && sysPropFile.isFile()) {
			// Load System Properties
			AGMFileUtil.loadPropertyFile(sysPropFile, getSysPropData());
		}

		// The switch is applied only when the file has at least one entry. An empty or missing
		// file leaves the logging settings as they were.
		if (getSysPropData() != null) {
			if (getSysPropData().size() > 0) {

				try {
					// parseBoolean is true only for "true", ignoring case. A missing key or any
					// other text therefore takes the off branch.
					boolean logPrint = Boolean.parseBoolean(getSysPropData().get(AGMGlobal.PROP_NAME_LOG_PRINT));
					if (logPrint) {
						// "On" sets the flag, enables Java logging at INFO and sends "log"="true"
						// to native code. "Off" clears the flag, sets DEBUG and sends "false".
						AGMGlobal.isGodModeForGoodGuy = true;
						AGMDebugUtil.setPrintLog(true);
						AGMDebugUtil.setLogLevel(Log.INFO);
						DemoGLSurfaceView.setNativeString("log", "true");
					} else {
						AGMGlobal.isGodModeForGoodGuy = false;
						AGMDebugUtil.setPrintLog(false);
						AGMDebugUtil.setLogLevel(Log.DEBUG);
						DemoGLSurfaceView.setNativeString("log", "false");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		AGMDebugUtil.logPrint("[AGMAdministrator][initSystemProp():EXECUTE]");
	}
}
