/*
 * Static pass-throughs to DemoRenderer's natives, with no state or checks of their own; each runs
 * on the calling thread and returns the engine's result unchanged.
 */
package com.norlavex.manager.natives;

import com.norlavex.lib.DemoRenderer;

/**
 * Calls into the engine through DemoRenderer's JNI entry points.
 */
public class AGMNativeManager {

	public static boolean nativeInit(int width, int height) {
		// Returns the engine's own success flag for the given surface size.
		return DemoRenderer.nativeInit(width, height);
	}

	public static void nativeResize(int width, int height) {
		DemoRenderer.nativeResize(width, height);
	}

	public static void nativeRender() {
		DemoRenderer.nativeRender();
	}

	public static void nativeReload(int width, int height) {
		DemoRenderer.nativeReload(width, height);
	}

	public static void nativeDone() {
		DemoRenderer.nativeDone();
	}

	public static int nativeGetInputState() {
		return DemoRenderer.nativeGetInputState();
	}

	public static String nativeGetInputString() {
		return DemoRenderer.nativeGetInputString();
	}

	public static String nativeGetMessage() {
		return DemoRenderer.nativeGetMessage();
	}
}
