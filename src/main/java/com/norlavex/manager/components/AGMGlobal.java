/*
 * Shared constants and flags for the manager: property-file keys, login and pay mode values,
 * connection types, system UI flag values and permission enums. RunningPermission ordinals serve
 * as request codes in AGMAdministrator's permission chain, so the order of that enum's constants
 * is part of the contract. isGodModeForGoodGuy is set there from the OpenGodModeForGoodGuy entry
 * of the system property file.
 */
package com.norlavex.manager.components;

public class AGMGlobal {

	// 遊戲類型
	public static final String KEY_GAME_TYPE = "game_type";

	// 遊戲啟用shortcut功能
	public static final String KEY_ENABLE_SHORTCUT = "enable_shortcut";

	// 遊戲啟用push notification推播功能
	public static final String KEY_ENABLE_NOTIFICATION = "enable_notification";

	// 遊戲指定使用SDK登入畫面或官方登入畫面
	public static final String KEY_LOGIN_MODE = "login_mode";

	// 遊戲指定使用SDK付費畫面或官方付費畫面
	public static final String KEY_PAY_MODE = "pay_mode";

	// Library版本
	public static final String KEY_LIB_VERSION = "lib_version";

	// 遊戲標頭文字
	public static final String KEY_ENABLE_PRO_TITLE = "enable_pro_title";

	// Progress dialog文字
	public static final String KEY_ENABLE_PRO_MSG = "enable_pro_msg";

	// 遊戲是否使用SDK的退出方法
	public static final String KEY_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";

	// 遊戲是否使用SandboxEmblem(遊戲浮水印)
	public static final String KEY_USE_SANDBOX_EMBLEM = "use_sandbox_emblem";

	/**
	 * For the modes, 0 selects the SDK screen and 1 the official one, as the comments on
	 * KEY_LOGIN_MODE and KEY_PAY_MODE describe.
	 */
	public static final int LIB_VERSION = 3;
	public static final int LOGIN_MODE_SDK = 0;
	public static final int LOGIN_MODE_OFFICAL = 1;
	public static final int PAY_MODE_SDK = 0;
	public static final int PAY_MODE_OFFICAL = 1;

	/** 一般員工權限 */
	public static final int TYPE_NORMAL = 0;

	/** 行動先鋒權限 */
	public static final int TYPE_ARMED_WARRIORS = 1;

	/** 是否開啟 OpenGodModeForGoodGuy(印出記錄). */
	public static boolean isGodModeForGoodGuy = false;

	/** 是否開啟 OpenGodModeForRedeemer */
	public static boolean isGodModeForRedeemer = false;

	public static final String COM_EGLS_WATCHER_LOG = "com.norlavex.watcher.log";

	/** 系統參數檔屬性名稱：OpenGodModeForGoodGuy */
	public static final String PROP_NAME_LOG_PRINT = "OpenGodModeForGoodGuy";

	/** 系統參數檔屬性名稱：OpenGodModeForRedeemer */
	public static final String PROP_NAME_WATCHER_SHOW = "OpenGodModeForRedeemer";

	/** 連線類型：行動網路 */
	public static final int TYPE_MOBILE = 12289;

	/**
	 * The Wi-Fi connection type is one above TYPE_MOBILE (12289), so the two codes stay distinct.
	 */
	public static final int TYPE_WIFI = 12290;

	/** The Constant VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE. */
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 0x100; // 256

	/** The Constant VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION. */
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 0x200; // 512

	/** The Constant VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN. */
	public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x400; // 1024

	/** The Constant VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION. */
	public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 0x2; // 2

	/** The Constant VIEW_SYSTEM_UI_FLAG_FULLSCREEN. */
	public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 0x4; // 4

	/** The Constant VIEW_SYSTEM_UI_FLAG_IMMERSIVE. */
	public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 0x800; // 2048

	/** The Constant VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE. */
	public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = 0x1000; // 4096

	/** The Constant VISIBILITY_FULLSCREEN. */
	public static final int VISIBILITY_FULLSCREEN = 0x1f06; // 7942

	/** The Constant REDO_SHOW_EXIT_DIALOG. */
	public static final int REDO_SHOW_EXIT_DIALOG = 0x4009; // 16393

	/** The Constant SCRIPT_DEVICE_OPERATION_CALLBACK. */
	public static final String SCRIPT_DEVICE_OPERATION_CALLBACK = "Device_operation_callback";

	/**
	 * These status flags start false; being public and non-final, any class may set them.
	 */
	public static boolean STATUS_WIFI = false;

	public static boolean STATUS_GPRS = false;

	public static boolean STATUS_CONNECTION = false;

	public static boolean STATUS_SCRIPT = false;

	/**
	 * AGM指令編號
	 */
	public enum AGMOperationCode {
		/** 螢幕截圖. */
		Screenshot,
	}

	/**
	 * 正常權限
	 */
	public enum NormalPermission {

		/** 存取位置附加命令 */
		ACCESS_LOCATION_EXTRA_COMMANDS,

		/** 查看網路狀態 */
		ACCESS_NETWORK_STATE,

		/** 存取通知政策 */
		ACCESS_NOTIFICATION_POLICY,

		/** 查看Wi-Fi狀態 */
		ACCESS_WIFI_STATE,

		/** 配對藍芽裝置 */
		BLUETOOTH,

		/** 開啟藍芽裝置或配對藍芽裝置 */
		BLUETOOTH_ADMIN,

		/** 傳送保留的廣播訊息 */
		BROADCAST_STICKY,

		/** 修改網路狀態 */
		CHANGE_NETWORK_STATE,

		/** 修改Wi-Fi多點傳送狀態 */
		CHANGE_WIFI_MULTICAST_STATE,

		/** 修改Wi-Fi狀態 */
		CHANGE_WIFI_STATE,

		/** 停用鍵盤鎖 */
		DISABLE_KEYGUARD,

		/** 展開/關閉系統列 */
		EXPAND_STATUS_BAR,

		/** 測量應用程式儲存空間 */
		GET_PACKAGE_SIZE,

		/** 網路存取 */
		INTERNET,

		/** 關閉其他應用程式的背景處理程序 */
		KILL_BACKGROUND_PROCESSES,

		/** 修改音訊設定 */
		MODIFY_AUDIO_SETTINGS,

		/** 控制NFC */
		NFC,

		/** 讀取同步設定 */
		READ_SYNC_SETTINGS,

		/** 讀取同步統計資料 */
		READ_SYNC_STATS,

		/** 開機時啟動 */
		RECEIVE_BOOT_COMPLETED,

		/** 重新排序執行中的應用程式 */
		REORDER_TASKS,

		/** 安裝應用程式 */
		REQUEST_INSTALL_PACKAGES,

		/** 設定時區 */
		SET_TIME_ZONE,

		/** 設定桌布 */
		SET_WALLPAPER,

		/** 設定桌布大小 */
		SET_WALLPAPER_HINTS,

		/** 傳送紅外線 */
		TRANSMIT_IR,

		/** 使用指紋感應器 */
		USE_FINGERPRINT,

		/** 控制震動 */
		VIBRATE,

		/** 防止手機休眠 */
		WAKE_LOCK,

		/** 寫入同步設定 */
		WRITE_SYNC_SETTINGS,
		
		/** 設定鬧鐘 */
		SET_ALARM,
		
		/** 安裝快捷方式 */
		INSTALL_SHORTCUT,
		
		/** 移除快捷方式	 */
		UNINSTALL_SHORTCUT
	}

	/**
	 * 執行中權限
	 */
	public enum RunningPermission {

		// 行事曆
		
		READ_CALENDAR,

		WRITE_CALENDAR,

		
		// 相機
		
		CAMERA,

		
		// 聯絡人
		
		READ_CONTACTS,

		WRITE_CONTACTS,

		/**
		 * Its grant and its refusal are only logged by AGMAdministrator's callbacks, so neither
		 * affects the permission chain.
		 */
		GET_ACCOUNTS,

		
		// 位置
		
		ACCESS_FINE_LOCATION,

		ACCESS_COARSE_LOCATION,

		
		// 麥克風
		
		RECORD_AUDIO,

		
		// 電話
		
		READ_PHONE_STATE,

		CALL_PHONE,

		READ_CALL_LOG,

		WRITE_CALL_LOG,

		ADD_VOICEMAIL,

		USE_SIP,

		PROCESS_OUTGOING_CALLS,

		
		// 感應器
		
		BODY_SENSORS,

		
		// 簡訊
		
		SEND_SMS,

		RECEIVE_SMS,

		READ_SMS,

		RECEIVE_WAP_PUSH,

		RECEIVE_MMS,

		
		// emergency
		
		READ_CELL_BROADCASTS,

		
		// 其他權限
		
		READ_EXTERNAL_STORAGE,

		/**
		 * Its ordinal is the request code for the first step of the storage chain. Inserting or
		 * reordering constants above it shifts this and every later ordinal, which stays
		 * consistent only while both the request and the comparison use ordinal().
		 */
		WRITE_EXTERNAL_STORAGE,

		/**
		 * A refusal of this permission is only logged. No grant branch handles it.
		 */
		SYSTEM_ALERT_WINDOW,

		/**
		 * The trailing comma after the last constant is legal Java and adds no constant.
		 */
		WRITE_SETTINGS,
		
	}
}
