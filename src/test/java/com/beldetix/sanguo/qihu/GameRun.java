/*
 * Boots the application and MainActivity under Robolectric, then plays the GL thread's part by
 * calling the renderer's surface and frame callbacks directly. It passes a GL10 whose calls all
 * return null. launch must come first: it clears the recorded engine calls, sets up media,
 * permissions and egls.prop, then builds the activity. view, surface, frames and send all reach
 * the game view through the activity's content. idle drains the main looper after each step that
 * can post work, so the caller sees the UI thread's effects.
 */
package com.beldetix.sanguo.qihu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.engine.ShadowDemoRenderer;

/**
 * Starts the game as Android would and drives its renderer as the GL thread would; for the start
 * command and the tests.
 */
public class GameRun {

	/** No GL surface exists here: the renderer's GL calls go nowhere. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					// Null is fine for void GL calls, but a GL method with a primitive result
					// would fail when Java unboxes the null.
					return null;
				}
			});

	/**
	 * Launches GameApplication + MainActivity; granted: the user granted the storage permissions before;
	 * egls: the text of egls.prop, or null for none.
	 */
	public static ActivityController<MainActivity> launch(boolean granted, String egls) throws Exception {
		ShadowDemoRenderer.reset();
		// Every video path plays for one second here.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				// The 0 is the preparation delay, so prepare completes without waiting.
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		// Without granted, the permissions stay off and the activity's request is left for answer
		// to reply to.
		if (granted) {
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (egls != null) {
			// The file is written before the activity is built, so the game finds it during start.
			File dir = new File(Environment.getExternalStorageDirectory(), "EGLS");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "egls.prop"));
			writer.write(egls);
			writer.close();
		}
		// setup takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The user's answer to the last permission request, delivered as Android delivers it. */
	public static void answer(boolean granted, boolean askAgain) {
		// Fails if the activity has made no permission request.
		ShadowActivity.PermissionsRequest request = shadowOf(MainActivity.me).getLastRequestedPermission();
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		shadowOf(MainActivity.me.getPackageManager())
				.setShouldShowRequestPermissionRationale(request.requestedPermissions[0], askAgain);
		// Clears the activity's pending-request flag, as the platform does before it delivers a
		// result. Otherwise a request made from the callback would be refused as overlapping.
		ReflectionHelpers.setField(Activity.class, MainActivity.me, "mHasCurrentPermissionsRequest", false);
		// Only one result entry is built, for the first requested permission.
		MainActivity.me.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		idle();
	}

	public static DemoGLSurfaceView view() {
		ViewGroup content = MainActivity.me.findViewById(android.R.id.content);
		// Expects the content's first child to be a group whose first child is the game view. The
		// input field sits beside it at index 1.
		return (DemoGLSurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** A new surface of the game view's size. */
	public static DemoRenderer surface() {
		DemoRenderer renderer = view().getRenderer();
		// Created and then changed, in the platform's order, using the view's laid-out size.
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, view().getWidth(), view().getHeight());
		idle();
		return renderer;
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame is drawn and then the looper is drained, so UI work posted by one frame
			// lands before the next frame.
			view().getRenderer().onDrawFrame(GL);
			idle();
		}
	}

	/** An engine message, polled by the renderer's thread, then the UI thread's work. */
	public static void send(String message) throws Exception {
		ShadowDemoRenderer.post(message);
		idle();
	}

	public static void idle() {
		// Runs every task that is due now on the main looper, without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
