/*
 * Tells whether a string is null or holds nothing but whitespace once trimmed.
 */
package com.norlavex.manager.utils;

public class AGMStringUtil {

	/**
	 * null、空字串或只有空白時為 true
	 */
	public static boolean isStringBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
