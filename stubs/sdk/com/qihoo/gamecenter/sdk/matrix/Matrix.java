/*
 * Keeps every call as a printed line, every request intent, and a copy of every event map.
 * initInApplication clears these and the queued replies.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the channel's game SDK (sign-in, billing, reports), which can't be had here. It records
 * each call and prints a line for it, and answers each execute / invokeActivity, on the UI thread, with
 * the next reply that the run queued for the request's "function_code" extra: the user's part. None
 * queued, no answer. A payment is always answered unpaid.
 */
public class Matrix {

	public static final String UNPAID = "{\"error_code\":-1,\"error_msg\":\"unpaid\"}";

	/** Every call, one line each. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** The intents of execute and invokeActivity. */
	public static final List<Intent> requests = Collections.synchronizedList(new ArrayList<Intent>());

	/** The maps of statEventInfo, copied as they came. */
	public static final List<HashMap<String, Object>> events = Collections
			.synchronizedList(new ArrayList<HashMap<String, Object>>());

	private static final HashMap<String, LinkedList<String>> replies = new HashMap<String, LinkedList<String>>();

	private static Activity activity;

	private static CPCallBackMgr.MatrixCallBack matrixCallBack;

	public static void record(String line) {
		calls.add(line);
		System.out.println("[SDK] " + line);
	}

	/** The user's answer to the next request with this function code. */
	public static synchronized void queueReply(String functionCode, String reply) {
		if (!replies.containsKey(functionCode)) {
			replies.put(functionCode, new LinkedList<String>());
		}
		replies.get(functionCode).add(reply);
	}

	/** What the user did in the SDK's own views, told to the game (258: switch account). */
	public static void callBack(int what, String response) {
		record("callBack " + what);
		matrixCallBack.execute(activity, what, response);
	}

	/** A new application starts the SDK afresh. */
	public static synchronized void initInApplication(Context context) {
		calls.clear();
		requests.clear();
		events.clear();
		replies.clear();
		record("initInApplication");
	}

	public static void setActivity(Activity gameActivity, CPCallBackMgr.MatrixCallBack callBack) {
		activity = gameActivity;
		matrixCallBack = callBack;
		record("setActivity");
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		request("execute", intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		request("invokeActivity", intent, callback);
	}

	private static void request(String call, Intent intent, final IDispatcherCallback callback) {
		String functionCode = intent.getStringExtra("function_code");
		requests.add(intent);
		record(call + " " + functionCode + " " + intent.getExtras());
		final String reply;
		// Replies for a code are used first in, first out, each once; when none are left, the
		// result is null and the request goes unanswered.
		synchronized (Matrix.class) {
			reply = "pay".equals(functionCode) ? UNPAID
					: replies.containsKey(functionCode) ? replies.get(functionCode).poll() : null;
		}
		if (reply != null) {
			// The reply is posted to the main looper rather than given inline, so it arrives only
			// when that looper runs.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFinished(reply);
				}
			});
		}
	}

	public static void statEventInfo(Context context, HashMap<String, Object> eventParams) {
		events.add(new HashMap<String, Object>(eventParams));
		record("statEventInfo " + eventParams);
	}

	public static void onStart(Activity gameActivity) {
		record("onStart");
	}

	public static void onRestart(Activity gameActivity) {
		record("onRestart");
	}

	public static void onResume(Activity gameActivity) {
		record("onResume");
	}

	public static void onPause(Activity gameActivity) {
		record("onPause");
	}

	public static void onStop(Activity gameActivity) {
		record("onStop");
	}

	public static void destroy(Activity gameActivity) {
		record("destroy");
	}

	public static void onNewIntent(Activity gameActivity, Intent intent) {
		record("onNewIntent " + intent.getData());
	}

	public static void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {
		record("onActivityResult " + requestCode + "," + resultCode);
	}
}
