/*
 * Wraps runtime permission requests and DES/CBC string encoding for the rest of the SDK. A caller
 * passes a RunningPermission ordinal as the request code together with three callbacks, which are
 * kept in static fields. The host Activity must forward its onRequestPermissionsResult and
 * onActivityResult calls here so the stored callbacks can be resolved. Those handlers end in one
 * of three outcomes: active (granted), continue (the user chose to retry from the warning dialog)
 * or closed (the user gave up). enCode and deCode are inverses: enCode yields upper-case hex
 * cipher text and deCode accepts that hex form.
 */
package com.norlavex.manager.components;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.norlavex.manager.components.AGMGlobal.RunningPermission;
import com.norlavex.manager.interfaces.OnAGMPermissionActiveCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionClosedCallback;
import com.norlavex.manager.interfaces.OnAGMPermissionContinueCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.norlavex.manager.utils.AGMDialogUtil;
import com.norlavex.manager.utils.AGMDialogUtil.AGMDialogCallBack;
import com.norlavex.manager.utils.AGMResUtil;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so one set of callbacks is shared by the whole process and a second
 * request replaces the first one's callbacks.
 */
public class AGMTools {

	/**
	 * Both enCode and deCode use this transformation with the same key and IV, so text from enCode
	 * can only be read back by deCode.
	 */
	private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
	private static final String SDK_PUBLIC_KEY = "CHANGEME";
	/**
	 * These fields are written by requestRuntimePermission and read later by the result handlers
	 * and dialogs, so they must be set before any result arrives.
	 */
	private static OnAGMPermissionActiveCallback onAGMPermissionActiveCallback;
	private static OnAGMPermissionClosedCallback onAGMPermissionClosedCallback;
	private static OnAGMPermissionContinueCallback onAGMPermissionContinueCallback;
    
    
	
    // 申请运行时权限
 	public static void requestRuntimePermission(final Activity activity, final int requestCode, OnAGMPermissionActiveCallback onAGMPermissionActiveCallback, OnAGMPermissionContinueCallback onAGMPermissionContinueCallback, OnAGMPermissionClosedCallback onAGMPermissionClosedCallback) {
 		// The request code is matched against enum ordinals only for logging; reordering
 		// RunningPermission changes every request code.
 		for (RunningPermission runningPermission : AGMGlobal.RunningPermission.values()) {
 			if (requestCode == runningPermission.ordinal()) {
 				AGMDebugUtil.logPrint("[AGMAdministrator][requestRuntimePermission():request " + runningPermission.toString() +" permission]");
 				break;
 			}
 		}
 		
 		// The callbacks are stored before any check so that the asynchronous result paths can
 		// still reach them.
 		AGMTools.onAGMPermissionActiveCallback = onAGMPermissionActiveCallback;
 		AGMTools.onAGMPermissionContinueCallback = onAGMPermissionContinueCallback;
 		AGMTools.onAGMPermissionClosedCallback = onAGMPermissionClosedCallback;
 		
 		// Below API 23 on the device, or when targeting below 23, permissions are granted at
 		// install time, so the code skips straight to the active callback.
 		if (isNeedCheckPermission(activity)) {
 			// Starts as DENIED, so a request code that matches none of the branches below enters
 			// the request block, matches no request and returns without firing any callback.
 			int resultCode = PackageManager.PERMISSION_DENIED;
 			if (requestCode == RunningPermission.GET_ACCOUNTS.ordinal()) {
 				resultCode = activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
 			} else if (requestCode == RunningPermission.SYSTEM_ALERT_WINDOW.ordinal()) {
 				// The overlay permission has no checkSelfPermission result and is read through
 				// Settings.canDrawOverlays instead.
 				resultCode = Settings.canDrawOverlays(activity) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
 			} else if (requestCode == RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
 				resultCode = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
 			} else if (requestCode == RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
 				resultCode = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
 			}
 			// Each request below is asynchronous; the result is reported later to
 			// onRequestPermissionsResult with the same requestCode.
 			if (resultCode != PackageManager.PERMISSION_GRANTED) {
 				if (requestCode == RunningPermission.GET_ACCOUNTS.ordinal()) {
 					activity.requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, requestCode);
				} else if (requestCode == RunningPermission.SYSTEM_ALERT_WINDOW.ordinal()) {
					// isRefusedDrawOverlays returns false, so this early closed path is not taken
					// and the explanation dialog below is always shown.
					if (isRefusedDrawOverlays() && AGMTools.onAGMPermissionClosedCallback != null) {
						AGMTools.onAGMPermissionClosedCallback.onClosed(activity, requestCode);
						return;
					}
 					final String title = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_text_tip"));
                    final String message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_request_systemalertwindow"));
					
					// The first dialog callback opens the system overlay settings for this
					// package; the answer comes back through onActivityResult with requestCode.
					AGMDialogUtil.showDialog(activity, title, message, null, new AGMDialogCallBack() {
						@Override
						public void dialogCallBack(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
							intent.setData(Uri.parse("package:" + activity.getPackageName()));
							activity.startActivityForResult(intent, requestCode);
							dialog.dismiss();
						}
					}, null, new AGMDialogCallBack() {
						// Declining the explanation dialog leads to the warning dialog, which
						// offers the continue or closed outcome.
						@Override
						public void dialogCallBack(DialogInterface dialog, int which) {
							dialog.dismiss();
							showPermissionWarningDialog(activity, requestCode);
						}
					});
					// Returns so the active callback is not fired before the user has answered the
					// dialog.
					return;
 				} else if (requestCode == RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
 					activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
				} else if (requestCode == RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
					activity.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
				}
 				return;
 			}
 		}
 		// pass checking the permission
 		if (onAGMPermissionActiveCallback != null) {
 			onAGMPermissionActiveCallback.onActive(activity, requestCode);
 		}
 	}
    
    // if request the permission SYSTEM_ALERT_WINDOW, call this method from onActivityResult
	public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		// Only the overlay request is handled here, and the grant is read again from Settings
		// rather than from resultCode, because the settings screen does not report a result.
		if (requestCode == RunningPermission.SYSTEM_ALERT_WINDOW.ordinal()) {
			if (Settings.canDrawOverlays(activity)) {
				if (onAGMPermissionActiveCallback != null) {
		 			onAGMPermissionActiveCallback.onActive(activity, requestCode);
		 		}
			} else {
				showPermissionWarningDialog(activity, requestCode);
			}
		}
	}
	
	// if request a runtime permission, call this method from onRequestPermissionsResult
	public static void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
 		// Only the first grant result is read, which is enough because every request here asks for
 		// exactly one permission.
 		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
 			Toast.makeText(activity, activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_active")), Toast.LENGTH_SHORT).show();
 			if (onAGMPermissionActiveCallback != null) {
 				onAGMPermissionActiveCallback.onActive(activity, requestCode);
 			}
 		} else {
 			// The overlay code maps to no permission string, so it leaves the empty string here.
 			String permission = "";
 			if (requestCode == RunningPermission.GET_ACCOUNTS.ordinal()) {
 				permission = Manifest.permission.GET_ACCOUNTS;
 			} else if (requestCode == RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
 				permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			} else if (requestCode == RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
				permission = Manifest.permission.READ_EXTERNAL_STORAGE;
			}
 			// True means the user denied without choosing never-ask-again, so the warning dialog
 			// offers a retry through the continue callback.
 			if (activity.shouldShowRequestPermissionRationale(permission)) {
 				showPermissionWarningDialog(activity, requestCode);
 			} else {
 				// When no rationale is allowed the permission cannot be requested again, so only a
 				// closed outcome is offered, and the two storage permissions get the message
 				// variant ending in _exit.
 				String message = "";
 				if (permission != Manifest.permission.WRITE_EXTERNAL_STORAGE && permission != Manifest.permission.READ_EXTERNAL_STORAGE) {
 					message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_nolonger"));
 				} else {
 					message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_nolonger_exit"));
 				}
 				AGMDialogUtil.showDialog(activity, activity.getString(AGMResUtil.getStringId(activity, "egls_agm_text_tip")), message, null, new AGMDialogCallBack() {
					@Override
					public void dialogCallBack(DialogInterface dialog, int which) {
						// closed permission
						if (onAGMPermissionClosedCallback != null) {
							onAGMPermissionClosedCallback.onClosed(activity, requestCode);
						}
						dialog.dismiss();
					}
				});
 			}
 		}
 	}
    
	/**
	 * Edge cases return early: null gives null, an empty string stays empty, and the literal text
	 * "null" also gives null.
	 */
	public static String enCode(String str) {
		if (str == null) {
			return null;
		} else if ("".equals(str)) {
			return "";
		} else if ("null".equals(str)) {
			return null;
		}

		// Any failure, such as a rejected key or a missing algorithm, is printed and the input is
		// returned unchanged, so callers cannot tell a failed encoding from plain text.
		try {
			String key = SDK_PUBLIC_KEY;
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			Key secretKey = skf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			// The IV is fixed, so equal inputs always produce equal outputs.
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			// PKCS5 padding rounds up to the next 8-byte block, so 5 input bytes give 8 cipher
			// bytes (16 hex characters) and 8 input bytes give 16 (32 hex characters); getBytes
			// uses the platform default charset.
			byte[] encryptedData = cipher.doFinal(str.getBytes());
			return byte2String(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the try block threw.
		return str;
	}

	/**
	 * Expects the hex text produced by enCode; the string "null" is not special here, unlike in
	 * enCode.
	 */
	public static String deCode(String str) {
		if (str == null) {
			return null;
		}
		try {
			String key = SDK_PUBLIC_KEY;
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			Key secretKey = skf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			AlgorithmParameterSpec paramSpec = iv;

			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
			// The hex text is turned back into cipher bytes before decrypting, and the plain bytes
			// are read with the default charset.
			return new String(cipher.doFinal(b2hForByte(str.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Odd-length hex, non-hex characters or bad padding all end here, returning the input
		// unchanged.
		return str;
	}
	
	/**
	 * Parses pairs of hex characters into bytes, so the input length must be even, otherwise it
	 * throws IllegalArgumentException.
	 */
	private static byte[] b2hForByte(byte[] b) {
		if (b.length % 2 != 0) {
			throw new IllegalArgumentException();
		}

		byte[] result = new byte[b.length / 2];

		// For example, "0A" gives 10 and "FF" gives 255, which the cast stores as the byte -1.
		for (int i = 0; i < b.length; i += 2) {
			String item = new String(b, i, 2);
			result[i / 2] = (byte) Integer.parseInt(item, 16);
		}
		return result;
	}

	/**
	 * A null array yields an empty string, because the loop condition checks for null.
	 */
	private static String byte2String(byte[] b) {
		StringBuilder hs = new StringBuilder();
		String stmp = "";
		for (int n = 0; b != null && n < b.length; n++) {
			// The mask 0xFF removes sign extension, so the byte -1 becomes "ff" instead of
			// "ffffffff"; the byte 10 gives "a" and is padded to "0a".
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				hs.append('0');
			}
			hs.append(stmp);
		}
		// Upper case matches what b2hForByte accepts, since Integer.parseInt with radix 16 reads
		// either case.
		return hs.toString().toUpperCase(Locale.getDefault());
	}
	
	/**
	 * Both the device API and the app's targetSdkVersion must be at least 23 for the runtime
	 * checks to apply.
	 */
	private static boolean isNeedCheckPermission(Activity activity) {
 		int tarApiVer = activity.getApplicationInfo().targetSdkVersion;
 		int devApiVer = Build.VERSION.SDK_INT;
 		return devApiVer >= Build.VERSION_CODES.M && tarApiVer >= Build.VERSION_CODES.M;
 	}
	
	private static boolean isRefusedDrawOverlays() {
		return false;
	}
	
	/**
	 * Shared by every denial path; the message is chosen by request code, with a generic text for
	 * codes that match none of them.
	 */
	private static void showPermissionWarningDialog(final Activity activity, final int requestCode) {
		String title = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_text_tip"));
 		String message = "";
 		if (requestCode == RunningPermission.GET_ACCOUNTS.ordinal()) {
 			message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_warning_getaccounts"));
 		} else if (requestCode == RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal()) {
 			message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_warning_writeexternalstorage"));
		} else if (requestCode == RunningPermission.READ_EXTERNAL_STORAGE.ordinal()) {
			message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_warning_readexternalstorage"));
		} else if (requestCode == RunningPermission.SYSTEM_ALERT_WINDOW.ordinal()) {
			message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_warning_systemalertwindow"));
		} else {
			message = activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_warning"));
		}
		// The first callback gives up by showing a toast and firing the closed callback.
		AGMDialogUtil.showDialog(activity, title, message, null, new AGMDialogCallBack() {
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				Toast.makeText(activity, activity.getString(AGMResUtil.getStringId(activity, "egls_agm_permission_closed")), Toast.LENGTH_SHORT).show();
				// closed permission
				if (AGMTools.onAGMPermissionClosedCallback != null) {
					AGMTools.onAGMPermissionClosedCallback.onClosed(activity, requestCode);
				}
				dialog.dismiss();
			}
		}, null, new AGMDialogCallBack() {
			// The second callback hands the retry decision to the continue callback; it does not
			// request the permission again by itself.
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				if (onAGMPermissionContinueCallback != null) {
	 				onAGMPermissionContinueCallback.onContinue(activity, requestCode);
	 			}
				dialog.dismiss();
			}
		});
	}
}
