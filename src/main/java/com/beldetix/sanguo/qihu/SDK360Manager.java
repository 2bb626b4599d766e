/*
 * Builds request intents for the channel SDK and reads its login reply. Every builder goes through
 * createIntent, so each intent carries the function code and the landscape flag, then adds the
 * extras of its own function. Only antiAddiction sends its request itself, through Matrix.execute
 * on MainActivity.me; every other builder returns its intent for the caller to send.
 */
package com.beldetix.sanguo.qihu;

import android.content.Context;
import android.content.Intent;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

/**
 * Builds the channel SDK's requests: each is an intent whose extra "function_code" says what is asked
 * and whose other extras carry the values.
 */
public class SDK360Manager {

	public static final String KEY_FUNCTION_CODE = "function_code";
	public static final String FUNCTION_LOGIN = "login";
	public static final String FUNCTION_SWITCH_ACCOUNT = "switch_account";
	public static final String FUNCTION_SETTINGS = "settings";
	public static final String FUNCTION_PAY = "pay";
	public static final String FUNCTION_QUIT = "quit";
	public static final String FUNCTION_UPLOAD_SCORE = "upload_score";
	public static final String FUNCTION_ANTI_ADDICTION = "anti_addiction";

	/**
	 * Sets the two extras that every request shares; callers add their own extras afterwards, so a
	 * caller key equal to one of these would replace it.
	 */
	private static Intent createIntent(String functionCode, boolean isLandScape) {
		Intent intent = new Intent();
		intent.putExtra(KEY_FUNCTION_CODE, functionCode);
		intent.putExtra("screen_orientation_landscape", isLandScape);
		return intent;
	}

	public static Intent getLoginIntent(Context context, boolean isLandScape) {
		return createIntent(FUNCTION_LOGIN, isLandScape);
	}

	/**
	 * 從登入回覆 {"data":{"code":"..."}} 取得授權碼；沒有時為 null
	 */
	public static String parseAuthorizationCode(String data) {
		try {
			JSONObject json = new JSONObject(data).optJSONObject("data");
			// optString with a null fallback gives null when the key is absent, e.g. {"data":{}}
			// gives null and {"data":{"code":"ab"}} gives "ab"; a reply with no "data" object also
			// gives null.
			return json == null ? null : json.optString("code", null);
		} catch (Exception e) {
			// Any parse failure lands here, for example text that is not a JSON object; the raw
			// reply is logged and the caller gets the same null as for a missing code.
			AGMDebugUtil.logErrorPrint("[SDK360Manager][parseAuthorizationCode():" + data + "]");
			return null;
		}
	}

	public static Intent getSwitchAccountIntent(Context context, boolean isLandScape, boolean isBgTransparent) {
		Intent intent = createIntent(FUNCTION_SWITCH_ACCOUNT, isLandScape);
		intent.putExtra("bg_transparent", isBgTransparent);
		return intent;
	}

	/**
	 * 設定浮窗是否顯示
	 */
	public static Intent getSettingsIntent(Context context, boolean isShow) {
		// Settings requests are always marked landscape; the caller cannot choose the orientation.
		Intent intent = createIntent(FUNCTION_SETTINGS, true);
		intent.putExtra("show_float_view", isShow);
		return intent;
	}

	/**
	 * 支付請求；amount 以分為單位
	 */
	public static Intent getPayIntent(Context context, boolean isLandScape, String appName, String productName,
			String productId, String orderId, String amount, String notifyUrl, String serverId, String serverName,
			String roleId, String roleName, String guildName, int roleLevel, int vipLevel, int rate, int balance,
			String token, String userId) {
		// The amount string is put as received, with no conversion in this method. role_level,
		// vip_level, rate and balance go in as int extras and the rest as strings, so a receiver
		// must read each with the getter of the matching type.
		Intent intent = createIntent(FUNCTION_PAY, isLandScape);
		intent.putExtra("app_name", appName);
		intent.putExtra("product_name", productName);
		intent.putExtra("product_id", productId);
		intent.putExtra("order_id", orderId);
		intent.putExtra("amount", amount);
		intent.putExtra("notify_url", notifyUrl);
		intent.putExtra("server_id", serverId);
		intent.putExtra("server_name", serverName);
		intent.putExtra("role_id", roleId);
		intent.putExtra("role_name", roleName);
		intent.putExtra("guild_name", guildName);
		intent.putExtra("role_level", roleLevel);
		intent.putExtra("vip_level", vipLevel);
		intent.putExtra("rate", rate);
		intent.putExtra("balance", balance);
		intent.putExtra("token", token);
		intent.putExtra("user_id", userId);
		return intent;
	}

	public static Intent getQuitIntent(Context context, boolean isLandScape, String bgPath) {
		Intent intent = createIntent(FUNCTION_QUIT, isLandScape);
		intent.putExtra("bg_path", bgPath);
		return intent;
	}

	public static Intent getUploadScoreIntent(Context context, String score) {
		// Like settings, score uploads are always marked landscape, and the score travels as a
		// string.
		Intent intent = createIntent(FUNCTION_UPLOAD_SCORE, true);
		intent.putExtra("score", score);
		return intent;
	}

	/**
	 * 查詢用戶的防沉迷狀態
	 */
	public static void antiAddiction(String userId) {
		// Unlike the other builders, this one both builds the request and executes it, against
		// MainActivity.me.
		Intent intent = createIntent(FUNCTION_ANTI_ADDICTION, true);
		intent.putExtra("user_id", userId);
		Matrix.execute(MainActivity.me, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// The reply is only logged, and only while AGM logging is on; no result reaches
				// the caller.
				AGMDebugUtil.logPrint("[SDK360Manager][antiAddiction():" + data + "]");
			}
		});
	}
}
