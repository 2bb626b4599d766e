/*
 * File helpers: clearing the log folder on external storage and loading a properties file into a
 * map.
 */
package com.norlavex.manager.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class AGMFileUtil {

	/**
	 * 清除 EGLS/log 下的記錄檔
	 */
	public static void clearLogRootDir() {
		File[] logFiles = new File(Environment.getExternalStorageDirectory(), "EGLS" + File.separator + "log")
				.listFiles();
		// listFiles gives null when the folder is missing or unreadable, and then nothing is
		// deleted; a non-empty subfolder fails to delete and stays.
		if (logFiles != null) {
			for (File logFile : logFiles) {
				logFile.delete();
			}
		}
	}

	/**
	 * 讀取 key=value 格式的屬性檔到 data
	 */
	public static void loadPropertyFile(File file, HashMap<String, String> data) {
		Properties properties = new Properties();
		try {
			// Read as UTF-8 rather than the ISO-8859-1 that Properties uses for byte streams.
			InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				properties.load(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			AGMDebugUtil.logErrorPrint("[AGMFileUtil][loadPropertyFile():" + e + "]");
		}
		// Runs even after a failed read, copying whatever was loaded; values are trimmed and
		// replace equal keys already in data.
		for (String name : properties.stringPropertyNames()) {
			data.put(name, properties.getProperty(name).trim());
		}
	}
}
