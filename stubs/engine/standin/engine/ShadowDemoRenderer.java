/*
 * Keeps every engine call as a text line, counts rendered frames and hands out messages one per
 * nativeGetMessage. A message counts as handed on only when the same thread comes back for the
 * next one.
 */
package standin.engine;

import android.content.res.AssetManager;

import com.norlavex.lib.DemoRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine behind DemoRenderer's JNI entry points (a Robolectric shadow;
 * ShadowDemoGLSurfaceView takes DemoGLSurfaceView's). It records what it is given, prints a line for
 * each script run, and hands out the messages, input state (once) and input string that the run
 * queued. nativeInit answers true.
 */
@Implements(DemoRenderer.class)
public class ShadowDemoRenderer {

	/** What the engine was given, one line each. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static final ConcurrentLinkedQueue<String> messages = new ConcurrentLinkedQueue<String>();

	public static volatile int frames = 0;

	public static volatile int inputState = 0;

	public static volatile String inputString = "";

	public static volatile int jniInterfaceVersion = 1;

	/** The thread that took the last message, and whether it has come back for the next one. */
	private static Thread taker = null;
	private static boolean handedOn = true;

	public static void reset() {
		calls.clear();
		messages.clear();
		frames = 0;
		inputState = 0;
		inputString = "";
		jniInterfaceVersion = 1;
	}

	static void record(String line) {
		calls.add(line);
	}

	/** Queues an engine message and waits until the renderer's thread has handed it on. */
	public static void post(String message) throws InterruptedException {
		messages.add(message);
		// Checks every 5 ms, up to 1000 times, which is about five seconds, before giving up.
		for (int i = 0; i < 1000; i++) {
			synchronized (ShadowDemoRenderer.class) {
				if (messages.isEmpty() && handedOn) {
					return;
				}
			}
			Thread.sleep(5);
		}
		throw new IllegalStateException("no renderer thread took " + message);
	}

	@Implementation
	protected static boolean nativeInit(int width, int height) {
		record("init " + width + "x" + height);
		return true;
	}

	@Implementation
	protected static void nativeResize(int width, int height) {
		record("resize " + width + "x" + height);
	}

	@Implementation
	protected static void nativeRender() {
		frames++;
	}

	@Implementation
	protected static void nativeReload(int width, int height) {
		record("reload " + width + "x" + height);
	}

	@Implementation
	protected static void nativeRunScript(String name, String args) {
		record("script " + name + " " + args);
		System.out.println("[ENGINE] script " + name + "(" + args + ")");
	}

	@Implementation
	protected static void nativeSendResult(String str) {
		record("result " + str);
	}

	@Implementation
	protected static String nativeGetInputString() {
		return inputString;
	}

	@Implementation
	protected static int nativeGetInputState() {
		int state = inputState;
		inputState = 0;
		return state;
	}

	@Implementation
	protected static synchronized String nativeGetMessage() {
		if (Thread.currentThread() == taker) {
			handedOn = true;
		}
		String message = messages.poll();
		if (message != null) {
			taker = Thread.currentThread();
			handedOn = false;
		}
		return message;
	}

	@Implementation
	protected static int nativeGetJniInterfaceVersion() {
		return jniInterfaceVersion;
	}

	@Implementation
	protected static void nativeSetAssetMgr(AssetManager mgr) {
		record("assets " + (mgr != null));
	}

	@Implementation
	protected static void nativeDone() {
		record("done");
	}
}
