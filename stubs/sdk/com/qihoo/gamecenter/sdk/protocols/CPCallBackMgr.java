package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/**
 * Stand-in (see Matrix): holds the callback type through which the SDK tells the game of what the user
 * did in the SDK's own views.
 */
public class CPCallBackMgr {

	public interface MatrixCallBack {

		void execute(Context context, int what, String response);
	}
}
