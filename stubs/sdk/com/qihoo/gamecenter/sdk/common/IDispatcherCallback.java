package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in (see Matrix): the callback that gets the SDK's reply to a request.
 */
public interface IDispatcherCallback {

	void onFinished(String data);
}
