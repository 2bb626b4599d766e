/*
 * Initializes the Matrix SDK when the application process starts, before any activity runs.
 */
package com.beldetix.sanguo.qihu;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class GameApplication extends Application {
	// appID
	private static String appId;
	
	public static String getAppId(){
		return appId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Matrix.initInApplication(this);
	
	}
}
