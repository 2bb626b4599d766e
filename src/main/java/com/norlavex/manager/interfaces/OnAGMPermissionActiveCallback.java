/*
 * Receives the activity and the ordinal of the granted request's code.
 */
package com.norlavex.manager.interfaces;

import android.app.Activity;

/**
 * 權限已授予時的回調接口
 */
public interface OnAGMPermissionActiveCallback {

	void onActive(Activity activity, int requestCodeOrdinal);
}
