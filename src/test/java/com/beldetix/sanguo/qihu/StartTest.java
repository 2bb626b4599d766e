/*
 * Robolectric tests of the start path. They cover where the config files land, the default
 * settings, and the order in which the activity's lifecycle reaches the SDK's Matrix class. They
 * also cover the storage-permission flow with its warning and exit dialogs, and the egls.prop log
 * switch. GameRun.launch(false, ...) leaves the permission off so the activity's request can be
 * answered with GameRun.answer. Dialogs are found through ShadowAlertDialog, and their text is
 * compared with string resources looked up by name.
 */
package com.beldetix.sanguo.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMController;
import com.norlavex.manager.components.AGMGlobal.RunningPermission;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.engine.ShadowDemoRenderer;

/** Start, storage permission, log switch, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Request codes are the ordinals of RunningPermission, so these values follow that enum's
	 * order.
	 */
	private static final int WRITE = RunningPermission.WRITE_EXTERNAL_STORAGE.ordinal();
	private static final int READ = RunningPermission.READ_EXTERNAL_STORAGE.ordinal();

	/**
	 * Resolves through the running activity's resources, so it needs a launched activity.
	 */
	private static String string(String name) {
		MainActivity activity = MainActivity.me;
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private static int lastRequest() {
		// Fails if the activity has made no permission request.
		return shadowOf(MainActivity.me).getLastRequestedPermission().requestCode;
	}

	private static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		GameRun.idle();
	}

	@Test
	public void startMakesTheGameViewTheContent() throws Exception {
		GameRun.launch(true, null);
		File egls = new File(Environment.getExternalStorageDirectory(), "EGLS");
		assertTrue(new File(egls, "egls.prop").isFile());
		// The game's own prop file sits two levels below EGLS, as the parent check shows.
		assertTrue(AGMAdministrator.getGamePropFile(MainActivity.me).isFile());
		assertEquals(egls, AGMAdministrator.getGamePropFile(MainActivity.me).getParentFile().getParentFile());
		// After a plain launch the settings hold game type 1 and lib version 3.
		assertEquals(1, AGMController.getInstance().getAGMSetting().getGameType());
		assertEquals(3, AGMController.getInstance().getAGMSetting().getLibVersion());
		assertNotNull(GameRun.view().getRenderer());
		assertTrue(((ViewGroup) GameRun.view().getParent()).getChildAt(1) instanceof EditText);
		// Application init comes before setActivity, then the start and resume lifecycle calls.
		assertEquals(Arrays.asList("initInApplication", "setActivity", "onStart", "onResume"), Matrix.calls);
	}

	@Test
	public void grantedPermissionAsksForReadThenStarts() throws Exception {
		GameRun.launch(false, null);
		// Write is asked for first. The game does not start until both permissions are granted.
		assertEquals(WRITE, lastRequest());
		assertFalse(Matrix.calls.contains("setActivity"));
		GameRun.answer(true, false);
		// Granting write shows the permission-active toast and then asks for read.
		assertEquals(string("egls_agm_permission_active"), ShadowToast.getTextOfLatestToast());
		assertEquals(READ, lastRequest());
		GameRun.answer(true, false);
		assertTrue(Matrix.calls.contains("setActivity"));
		// No dialog is shown at any point on the granted path.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(GameRun.view());
	}

	@Test
	public void deniedPermissionWarnsThenContinuesOrCloses() throws Exception {
		ActivityController<MainActivity> controller = GameRun.launch(false, null);
		// A denial with askAgain true shows the write warning. Negative asks again with a new
		// request and no further dialog; positive shows a toast and finishes.
		GameRun.answer(false, true);
		assertEquals(string("egls_agm_permission_warning_writeexternalstorage"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Object warned = shadowOf(MainActivity.me).getLastRequestedPermission();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNotSame(warned, shadowOf(MainActivity.me).getLastRequestedPermission());
		assertEquals(WRITE, lastRequest());
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertFalse(MainActivity.me.isFinishing());

		GameRun.answer(false, true);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string("egls_agm_permission_closed"), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void permissionDeniedForGoodExits() throws Exception {
		GameRun.launch(false, null);
		// askAgain false is a refusal for good. Positive on the exit dialog finishes the activity
		// before setActivity.
		GameRun.answer(false, false);
		assertEquals(string("egls_agm_permission_nolonger_exit"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(MainActivity.me.isFinishing());
		assertFalse(Matrix.calls.contains("setActivity"));
	}

	@Test
	public void eglsPropSwitchesTheLog() throws Exception {
		GameRun.launch(true, "OpenGodModeForGoodGuy=true\n");
		// The setting reaches the engine as the log string and turns the AGM log tag on.
		assertTrue(ShadowDemoRenderer.calls.contains("string log=true"));
		assertFalse(ShadowLog.getLogsForTag(AGMDebugUtil.TAG).isEmpty());

		// The logs are cleared so the first launch's entries cannot hide the second launch's
		// silence.
		ShadowLog.clear();
		GameRun.launch(true, "OpenGodModeForGoodGuy=false\n");
		assertTrue(ShadowDemoRenderer.calls.contains("string log=false"));
		assertTrue(ShadowLog.getLogsForTag(AGMDebugUtil.TAG).isEmpty());
	}

	@Test
	public void lifecycleReachesMatrixAndController() throws Exception {
		ActivityController<MainActivity> controller = GameRun.launch(true, null);
		// Matrix records each lifecycle step in order, and restart is followed by start and
		// resume.
		controller.pause().stop().restart().resume();
		Uri data = Uri.parse("game://resume?id=7");
		controller.newIntent(new Intent(Intent.ACTION_VIEW, data));
		assertEquals(data, new AGMAdministrator().getResumeData());
		// Codes 3 and 4 reach Matrix unchanged.
		MainActivity.me.onActivityResult(3, 4, null);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("initInApplication", "setActivity", "onStart", "onResume", "onPause", "onStop",
				"onRestart", "onStart", "onResume", "onNewIntent " + data,
				"onActivityResult 3,4", "onPause", "onStop", "destroy"), Matrix.calls);
	}
}
