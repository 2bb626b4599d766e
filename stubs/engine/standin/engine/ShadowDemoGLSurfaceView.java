/*
 * Turns each of these engine calls into one text line in ShadowDemoRenderer.calls, and does
 * nothing else.
 */
package standin.engine;

import com.norlavex.lib.DemoGLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the native game engine behind DemoGLSurfaceView's JNI entry points: it records them in
 * ShadowDemoRenderer.calls.
 */
@Implements(DemoGLSurfaceView.class)
public class ShadowDemoGLSurfaceView extends ShadowGLSurfaceView {

	@Implementation
	protected static void setNativeString(String key, String value) {
		ShadowDemoRenderer.record("string " + key + "=" + value);
	}

	@Implementation
	protected static void nativeKeyRock(int x, int y) {
		ShadowDemoRenderer.record("rock " + x + "," + y);
	}

	@Implementation
	protected static void nativeKeyDown(int keyCode) {
		ShadowDemoRenderer.record("keyDown " + keyCode);
	}

	@Implementation
	protected static void nativeKeyUp(int keyCode) {
		ShadowDemoRenderer.record("keyUp " + keyCode);
	}

	@Implementation
	protected static void nativeMouseMove(int x, int y) {
		ShadowDemoRenderer.record("mouse " + x + "," + y);
	}
}
