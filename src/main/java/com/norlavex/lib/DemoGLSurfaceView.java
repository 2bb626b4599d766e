/*
 * A GLSurfaceView that owns the engine's renderer and exposes the engine's static input entry
 * points. The static block loads the native library when the class is first initialized, before
 * any native here can be called.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view, drawn by DemoRenderer. It loads the engine library, whose natives bind to
 * this class name and package.
 */
public class DemoGLSurfaceView extends GLSurfaceView {

	static {
		System.loadLibrary("game");
	}

	private DemoRenderer mRenderer;

	public DemoGLSurfaceView(Activity activity) {
		super(activity);
		// The renderer is built and set in the constructor because GLSurfaceView accepts its
		// renderer only once, before the view is attached.
		mRenderer = new DemoRenderer(this, activity);
		setRenderer(mRenderer);
	}

	public DemoRenderer getRenderer() {
		return mRenderer;
	}

	public static native void setNativeString(String key, String value);

	public static native void nativeKeyRock(int x, int y);

	public static native void nativeKeyDown(int keyCode);

	public static native void nativeKeyUp(int keyCode);

	public static native void nativeMouseMove(int x, int y);
}
