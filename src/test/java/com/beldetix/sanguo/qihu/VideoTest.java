/*
 * Drives the in-game video through engine messages sent with GameRun: 1020 opens and plays it,
 * 1021 pauses it, 1022 resumes it and 1023 closes it. Each check finds the video view among the
 * views that Robolectric's window manager holds and reads the state of that view's shadow
 * MediaPlayer. It also counts the Video_end script runs that ShadowDemoRenderer.calls has
 * recorded. The float-view test reads the intents the SDK stub kept in Matrix.requests.
 */
package com.beldetix.sanguo.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norlavex.manager.views.AGMVideoView;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import standin.engine.ShadowDemoRenderer;

/** Video, with the lifecycle's hiding of a playing video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static final String PATH = "file:///sdcard/opening.mp4";

	/**
	 * Every test starts here, so the video commands always reach a launched activity whose surface
	 * is already up.
	 */
	private static ActivityController<MainActivity> startWithVideo() throws Exception {
		ActivityController<MainActivity> controller = GameRun.launch(true, null);
		GameRun.surface();
		return controller;
	}

	/**
	 * Walks the views added through the window manager and returns the first AGMVideoView, or null
	 * when none is attached; the tests use null to see that pause or close took the view away.
	 */
	private static AGMVideoView videoView() {
		WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (view instanceof AGMVideoView) {
				return (AGMVideoView) view;
			}
		}
		return null;
	}

	/**
	 * Throws when no video view is attached, since videoView then gives null and getMediaPlayer is
	 * called on it.
	 */
	private static State playerState() {
		return shadowOf(videoView().getMediaPlayer()).getState();
	}

	/**
	 * Counts only lines exactly equal to "script Video_end 0", that is, the end script run with
	 * the argument 0.
	 */
	private static int endScripts() {
		return Collections.frequency(ShadowDemoRenderer.calls, "script Video_end 0");
	}

	@Test
	public void commandsPlayPauseResumeAndCloseTheVideo() throws Exception {
		ActivityController<MainActivity> controller = startWithVideo();
		GameRun.send("1020@" + PATH + "@0.1@0.2@0.5@0.5@0@Video_end");
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) videoView().getLayoutParams();
		// The four fractions of the message come out as pixels: 0.1 and 0.5 of a width of 1920
		// give 192 and 960, and 0.2 and 0.5 of a height of 1080 give 216 and 540.
		assertEquals(Arrays.asList(192, 216, 960, 540), Arrays.asList(params.x, params.y, params.width, params.height));
		assertEquals(DataSource.toDataSource(MainActivity.me, Uri.parse(PATH)),
				shadowOf(videoView().getMediaPlayer()).getDataSource());
		assertEquals(State.STARTED, playerState());

		GameRun.send("1021");
		assertEquals(State.PAUSED, playerState());
		GameRun.send("1022");
		assertEquals(State.STARTED, playerState());

		// Pausing the activity takes the view out of the window, and resuming puts it back still
		// playing.
		controller.pause();
		assertNull(videoView());
		controller.resume();
		assertEquals(State.STARTED, playerState());

		GameRun.send("1023");
		assertNull(videoView());
		// A second close with no video open leaves the count at 1, so the end script runs once per
		// video.
		GameRun.send("1023");
		assertEquals(1, endScripts());
	}

	@Test
	public void endScriptRunsOnceWhenTheVideoEndsOrIsSkipped() throws Exception {
		startWithVideo();
		// With -1 in the seventh field, two seconds of main-looper time are expected to remove the
		// view and run the end script once.
		GameRun.send("1020@" + PATH + "@0@0@1@1@-1@Video_end");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(videoView());
		assertEquals(1, endScripts());

		// With 1 in that field, the view's second child is a visible control, and clicking it
		// closes the video and brings the end-script count to 2.
		GameRun.send("1020@" + PATH + "@0@0@1@1@1@Video_end");
		View skip = ((ViewGroup) videoView()).getChildAt(1);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertNull(videoView());
		assertEquals(2, endScripts());
	}

	@Test
	public void floatViewIsHiddenFirstWhenAnAgpVersionIsSet() throws Exception {
		// The meta-data is set before launch so that it is already in place when the game starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString("EGLS_AGP_VERSION", "2.0");
		startWithVideo();
		GameRun.send("1020@" + PATH + "@0@0@1@1@0@Video_end");
		// The first SDK request is expected to be a "settings" call with show_float_view false,
		// made while the video view is still attached.
		assertEquals("settings", Matrix.requests.get(0).getStringExtra("function_code"));
		assertFalse(Matrix.requests.get(0).getBooleanExtra("show_float_view", true));
		assertTrue(videoView() != null);
		GameRun.send("1023");
	}
}
