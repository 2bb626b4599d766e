/*
 * Receives the activity and the request ordinal when the user closes.
 */
package com.norlavex.manager.interfaces;

import android.app.Activity;

/**
 * 權限被拒後選擇關閉時的回調接口
 */
public interface OnAGMPermissionClosedCallback {

	void onClosed(Activity activity, int requestCodeOrdinal);
}
