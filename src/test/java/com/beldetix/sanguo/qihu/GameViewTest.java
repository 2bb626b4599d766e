/*
 * Robolectric tests of the game view after launch. They cover the engine calls that the surface
 * and frame callbacks produce and the frame limit taken from manifest metadata. They also cover
 * how the exit state opens the game's dialog, the SDK quit dialog or a script, how the input state
 * shows and hides the text field, and how keys and the stick reach the engine.
 * ShadowDemoRenderer's static fields stand for the engine: tests set inputState, inputString and
 * jniInterfaceVersion on it, and read its recorded calls and frame count.
 */
package com.beldetix.sanguo.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMInputKeyControl;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.engine.ShadowDemoRenderer;

/** Render loop, exit, text input, keys and stick. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	/**
	 * The same list the shadow records into, so new calls show up here without reading it again.
	 */
	private static final List<String> calls = ShadowDemoRenderer.calls;

	/** What the engine got after the start, which may set the log string. */
	private static List<String> since(String first) {
		// indexOf finds the first match, so a later repeat does not move the start. If the entry
		// never appears, subList throws.
		return calls.subList(calls.indexOf(first), calls.size());
	}

	private static EditText inputView() {
		// The text field is the game view's sibling at index 1 in the same parent.
		return (EditText) ((ViewGroup) GameRun.view().getParent()).getChildAt(1);
	}

	private static void exitState() {
		// The renderer reads state 3 on the next frame and handles the exit from it.
		ShadowDemoRenderer.inputState = 3;
		GameRun.frames(1);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		GameRun.idle();
	}

	private static KeyEvent key(int keyCode) {
		return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
	}

	@Test
	public void surfaceInitsTheEngineAndFramesKeepTheFpsLimit() throws Exception {
		GameRun.launch(true, null);
		DemoRenderer renderer = GameRun.surface();
		// With jniInterfaceVersion unchanged, the asset manager is passed (assets true) between
		// init and resize.
		assertEquals(Arrays.asList("init 1920x1080", "assets true", "resize 1920x1080"), since("init 1920x1080"));
		assertEquals(1920, inputView().getLayoutParams().width);

		long begin = System.currentTimeMillis();
		GameRun.frames(4);
		// Four frames need at least 99 ms, about 33 ms between each pair, so the first frame does
		// not wait.
		assertTrue(System.currentTimeMillis() - begin >= 3 * 33);
		assertEquals(4, ShadowDemoRenderer.frames);

		// A second onSurfaceCreated sends reload with the current size instead of init.
		renderer.onSurfaceCreated(GameRun.GL, null);
		assertEquals("reload 1920x1080", calls.get(calls.size() - 1));
	}

	@Test
	public void assetManagerNeedsAJniVersion() throws Exception {
		GameRun.launch(true, null);
		// With version 0 the asset step is skipped, so no assets entry appears.
		ShadowDemoRenderer.jniInterfaceVersion = 0;
		GameRun.surface();
		assertEquals(Arrays.asList("init 1920x1080", "resize 1920x1080"), since("init 1920x1080"));
	}

	@Test
	public void portraitSurfaceSkipsResizeAndZeroWidthInitsAgain() throws Exception {
		GameRun.launch(true, null);
		DemoRenderer renderer = GameRun.view().getRenderer();
		// Layout sets the size the renderer reads. Portrait 1080x1920 inits but sends no resize,
		// and 0x0 resizes to 0x0. The next landscape size inits again before it resizes.
		GameRun.view().layout(0, 0, 1080, 1920);
		renderer.onSurfaceChanged(GameRun.GL, 1080, 1920);
		GameRun.view().layout(0, 0, 0, 0);
		renderer.onSurfaceChanged(GameRun.GL, 0, 0);
		GameRun.view().layout(0, 0, 1920, 1080);
		renderer.onSurfaceChanged(GameRun.GL, 1920, 1080);
		assertEquals(Arrays.asList("init 1080x1920", "assets true", "resize 0x0", "init 1920x1080", "assets true",
				"resize 1920x1080"), since("init 1080x1920"));
	}

	@Test
	public void fpsLimitOutsideOneToNinetyNineKeepsTwentyMilliseconds() throws Exception {
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
		// 100 is outside 1 to 99 and logs 20, the kept default; 99 is in range and logs 10.
		metaData.putInt("EGLS_FPS_LIMIT", 100);
		// Each launch turns the log on in egls.prop, because the fps line is written to the AGM
		// log tag.
		GameRun.launch(true, "OpenGodModeForGoodGuy=true\n");
		metaData.putInt("EGLS_FPS_LIMIT", 99);
		GameRun.launch(true, "OpenGodModeForGoodGuy=true\n");
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AGMDebugUtil.TAG)) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString().contains("[DemoRenderer][fps = 20]\n"));
		assertTrue(log.toString().contains("[DemoRenderer][fps = 10]\n"));
	}

	@Test
	public void exitDialogCancelStaysAndOkEndsTheGame() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		exitState();
		MainActivity me = MainActivity.me;
		assertEquals(me.getString(me.getResources().getIdentifier("egls_agm_talk_exitgame", "string",
				me.getPackageName())), shadowOf(dialog()).getMessage().toString());
		// Negative keeps the activity running. Positive finishes it, and the engine's last call is
		// done.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(me.isFinishing());

		exitState();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(me.isFinishing());
		assertEquals("done", calls.get(calls.size() - 1));
	}

	@Test
	public void sdkExitMethodAsksTheSdkQuitDialog() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		// With the SDK exit method, the exit state asks the SDK's quit function. Reply which 0
		// keeps playing; which 2 reports exitServer for the role entered with 1007 and then
		// finishes.
		AGMController.getInstance().getAGMSetting().setUseSDKExitMethod(true);
		Matrix.queueReply("quit", "{\"which\":0}");
		exitState();
		assertEquals("quit", Matrix.requests.get(0).getStringExtra("function_code"));
		assertFalse(MainActivity.me.isFinishing());

		GameRun.send("1007@r1@Role@5@12@S12@3@7@Guild@leader");
		Matrix.queueReply("quit", "{\"which\":2}");
		exitState();
		assertEquals("exitServer", Matrix.events.get(1).get("type"));
		assertTrue(MainActivity.me.isFinishing());
		assertTrue(calls.contains("done"));
	}

	@Test
	public void otherGameTypesLeaveTheExitToTheScript() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		// Game type 0 hands the exit to the script with argument 0 and shows no dialog.
		AGMController.getInstance().getAGMSetting().setGameType(0);
		exitState();
		assertEquals("script System_showExitDialog 0", calls.get(calls.size() - 1));
		assertFalse(MainActivity.me.isFinishing());
	}

	@Test
	public void textInputShowsTheEngineStringAndSendsTheTypedText() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		// 1100 characters show as 1024, the most the field keeps.
		char[] longText = new char[1100];
		Arrays.fill(longText, 'a');
		ShadowDemoRenderer.inputString = new String(longText);
		ShadowDemoRenderer.inputState = 1;
		GameRun.frames(1);
		assertEquals(View.VISIBLE, inputView().getVisibility());
		assertEquals(1024, inputView().getText().length());

		inputView().setText("关羽");
		// The done action sends the typed text to the engine as its result.
		inputView().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("result 关羽", calls.get(calls.size() - 1));

		// State 2 hides the field on the next frame.
		ShadowDemoRenderer.inputState = 2;
		GameRun.frames(1);
		assertEquals(View.GONE, inputView().getVisibility());
	}

	@Test
	public void keysReachTheEngineOrTheSystem() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		MainActivity me = MainActivity.me;
		// Back is consumed on both down and up and reaches the engine as keyDown 4 and keyUp 4. A
		// returns false, so it goes on to the system.
		assertTrue(me.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
		assertTrue(me.onKeyUp(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
		assertFalse(me.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
		// For volume up the controller returns the key's own code. For dpad right it returns
		// KEY_RESULT_TRUE.
		assertEquals(KeyEvent.KEYCODE_VOLUME_UP,
				AGMController.getInstance().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(AGMInputKeyControl.KEY_RESULT_TRUE,
				AGMController.getInstance().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.KEYCODE_DPAD_RIGHT)));
		// Held dpad right moves the pointer 8 pixels per frame from 960,540, so two frames give
		// 968 and 976. The frame after key-up sends nothing.
		GameRun.frames(2);
		me.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.KEYCODE_DPAD_RIGHT));
		GameRun.frames(1);
		assertEquals(Arrays.asList("keyDown 4", "keyUp 4", "mouse 968,540", "mouse 976,540"), since("keyDown 4"));
	}

	@Test
	public void stickPastTheDeadZoneReachesTheEngineForGameTypeOne() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
		int started = calls.size();
		DemoRenderer.IS_OPEN_ROCKER = true;
		try {
			// Y -3000 with X 4000 sends nothing, and -4001 sends one rock. Once game type is 0,
			// nothing is sent even at -4001.
			DemoRenderer.rockerCurrentX = 4000;
			DemoRenderer.rockerCurrentY = -3000;
			GameRun.frames(1);
			DemoRenderer.rockerCurrentY = -4001;
			GameRun.frames(1);
			AGMController.getInstance().getAGMSetting().setGameType(0);
			GameRun.frames(1);
		} finally {
			// The flag is static and would outlive this test, so it is turned off in finally.
			DemoRenderer.IS_OPEN_ROCKER = false;
		}
		assertEquals(Arrays.asList("rock 4000,-4001"), calls.subList(started, calls.size()));
	}
}
