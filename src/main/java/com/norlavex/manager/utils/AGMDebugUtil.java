/*
 * Gates all AGM logging on one static flag, off by default. logPrint uses the priority set by
 * setLogLevel, DEBUG unless changed, while logErrorPrint always logs at error.
 */
package com.norlavex.manager.utils;

import android.util.Log;

/**
 * The AGM log. It prints only while egls.prop turns OpenGodModeForGoodGuy on.
 */
public class AGMDebugUtil {

	public static final String TAG = "AGM";

	private static boolean isPrintLog = false;

	/** android.util.Log priority of logPrint. */
	private static int logLevel = Log.DEBUG;

	public static void setPrintLog(boolean printLog) {
		isPrintLog = printLog;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void logPrint(String msg) {
		if (isPrintLog) {
			Log.println(logLevel, TAG, msg);
		}
	}

	public static void logErrorPrint(String msg) {
		if (isPrintLog) {
			Log.e(TAG, msg);
		}
	}
}
