/*
 * Shows a blocking AlertDialog with an OK button and an optional cancel button, taking default
 * labels from string resources. The one-button form calls the full form with no cancel callback,
 * so no cancel button appears.
 */
package com.norlavex.manager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AGMDialogUtil {

	/**
	 * 對話框按鈕回調接口
	 */
	public interface AGMDialogCallBack {

		void dialogCallBack(DialogInterface dialog, int which);
	}

	/**
	 * 只有確定按鈕的對話框；okText 為 null 時用 egls_agm_text_sure
	 */
	public static void showDialog(Activity activity, String title, String message, String okText,
			AGMDialogCallBack okCallBack) {
		showDialog(activity, title, message, okText, okCallBack, null, null);
	}

	/**
	 * 確定與取消按鈕的對話框；文字為 null 時用 egls_agm_text_sure / egls_agm_text_cancle，cancelCallBack 為
	 * null 時不顯示取消按鈕
	 */
	public static void showDialog(Activity activity, String title, String message, String okText,
			final AGMDialogCallBack okCallBack, String cancelText, final AGMDialogCallBack cancelCallBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false);
		builder.setPositiveButton(okText != null ? okText
				: activity.getString(AGMResUtil.getStringId(activity, "egls_agm_text_sure")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null OK callback still shows the button, which then only dismisses the
						// dialog.
						if (okCallBack != null) {
							okCallBack.dialogCallBack(dialog, which);
						}
					}
				});
		if (cancelCallBack != null) {
			builder.setNegativeButton(cancelText != null ? cancelText
					: activity.getString(AGMResUtil.getStringId(activity, "egls_agm_text_cancle")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelCallBack.dialogCallBack(dialog, which);
						}
					});
		}
		// show builds and displays the dialog at once, so callers must be on the UI thread.
		builder.show();
	}
}
