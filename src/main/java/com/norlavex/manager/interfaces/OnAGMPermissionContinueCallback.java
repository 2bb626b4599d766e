/*
 * Receives the activity and the request ordinal when the user retries.
 */
package com.norlavex.manager.interfaces;

import android.app.Activity;

/**
 * 權限被拒後選擇繼續申請時的回調接口
 */
public interface OnAGMPermissionContinueCallback {

	void onContinue(Activity activity, int requestCodeOrdinal);
}
