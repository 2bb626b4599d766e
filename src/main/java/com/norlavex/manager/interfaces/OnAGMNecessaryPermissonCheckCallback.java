/*
 * Receives the request code and a result code once the check ends.
 */
package com.norlavex.manager.interfaces;

/**
 * 必要權限檢查完成後的回調接口
 */
public interface OnAGMNecessaryPermissonCheckCallback {

	void onCheckResult(int requestCode, int resultCode);
}
