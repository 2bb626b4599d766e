/*
 * A runnable scenario rather than an assertion test. The single start method reads system
 * properties, drives the game through GameRun and prints the AGM log, the engine's calls, the
 * SDK's calls and what the screen shows. User actions come from one queue. Permission answers and
 * dialog clicks at its head run right after launch, before the game has a surface, and the rest
 * run after the engine messages and input states. start sets controller, and act uses it for
 * lifecycle steps, so act must not run before launch.
 */
package com.beldetix.sanguo.qihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavex.manager.components.AGMAdministrator;
import com.norlavex.manager.components.AGMVideoHelper;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.engine.ShadowDemoRenderer;

/**
 * The start command: launches the game with the storage permission granted and the AGM log on, gives it
 * a surface and frames, queues the SDK replies of -Dsdk.replies ("function=reply;..."), posts the engine
 * messages of -Dengine.messages ("id@arg...;...") and renders a frame for each engine input state of
 * -Dengine.states ("state[:string];..."), then prints what happened. -Duser lists what the user does
 * (";" between): grant / deny / never answer the storage request (the permission is then not granted
 * before the launch), ok / cancel click the dialog, key:CODE presses a key, sdk:WHAT does in the SDK's
 * own views what the SDK tells the game with that code (258: switch account), pause, resume, stop, restart,
 * destroy and newintent:URI reach the activity. A list that starts with a permission answer plays its
 * answers and clicks first; the rest comes after the engine's messages and states.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		LinkedList<String> actions = new LinkedList<String>(Arrays.asList(System.getProperty("user", "").split(";")));
		// remove drops only the first empty entry, such as the one from an empty property. Any
		// other empty entries stay and do nothing in act.
		actions.remove("");
		// A leading answer means the user is to be asked, so the launch leaves the permission off.
		// Otherwise it is granted from the start.
		boolean asked = !actions.isEmpty() && actions.peek().matches("grant|deny|never");
		controller = GameRun.launch(!asked, "OpenGodModeForGoodGuy=true\n");
		for (String reply : System.getProperty("sdk.replies", "").split(";")) {
			if (reply.contains("=")) {
				// Splits at the first =, so the reply may itself contain = signs. Entries without
				// one are skipped.
				Matrix.queueReply(reply.substring(0, reply.indexOf('=')), reply.substring(reply.indexOf('=') + 1));
			}
		}
		// Only the leading run of answers and clicks is played here, and only when asked. An ok or
		// cancel with no answer before it waits for the later pass.
		while (asked && !actions.isEmpty() && actions.peek().matches("grant|deny|never|ok|cancel")) {
			act(actions.poll());
		}
		// setActivity among the SDK calls marks a started game. A denied or unanswered permission
		// skips the engine steps and goes straight to print.
		if (Matrix.calls.contains("setActivity")) {
			GameRun.surface();
			GameRun.frames(3);
			for (String message : System.getProperty("engine.messages", "").split(";")) {
				if (!message.trim().isEmpty()) {
					GameRun.send(message.trim());
				}
			}
			for (String state : System.getProperty("engine.states", "").split(";")) {
				if (!state.trim().isEmpty()) {
					// A limit of 2 keeps any further colons in the string: "1:a:b" gives state 1
					// with the string a:b.
					String[] parts = state.trim().split(":", 2);
					// The string is set before the state. A state with no string resets it to
					// empty.
					ShadowDemoRenderer.inputString = parts.length > 1 ? parts[1] : "";
					ShadowDemoRenderer.inputState = Integer.parseInt(parts[0]);
					GameRun.frames(1);
				}
			}
			for (String action : actions) {
				act(action);
			}
			// A destroyed activity is not drawn again.
			if (!MainActivity.me.isDestroyed()) {
				GameRun.frames(1);
			}
		}
		print();
	}

	private ActivityController<MainActivity> controller;

	/** One thing the user does: answers the permission request, clicks the dialog, presses a key, leaves or comes back. */
	private void act(String action) {
		String[] parts = action.trim().split(":", 2);
		if (parts[0].matches("grant|deny|never")) {
			// deny passes askAgain true and never passes false, so only never looks like a refusal
			// for good. grant passes false as well.
			GameRun.answer(parts[0].equals("grant"), parts[0].equals("deny"));
		} else if (parts[0].matches("ok|cancel")) {
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(parts[0].equals("ok")
					? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		} else if (parts[0].equals("key")) {
			int keyCode = Integer.parseInt(parts[1]);
			// Down, one frame, then up, so the engine sees the key held across a frame. The value
			// returned by onKeyDown is printed.
			System.out.println("[USER] key " + keyCode + " down: " + MainActivity.me.onKeyDown(keyCode,
					new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
			GameRun.frames(1);
			MainActivity.me.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		} else if (parts[0].equals("sdk")) {
			// Delivers the code to the game with an empty payload.
			Matrix.callBack(Integer.parseInt(parts[1]), "");
		} else if (parts[0].equals("newintent")) {
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
		} else {
			// Unknown words, such as leftover empty entries, match no case and only idle.
			switch (parts[0]) {
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "stop":
				controller.stop();
				break;
			case "restart":
				controller.restart();
				break;
			case "destroy":
				controller.destroy();
				break;
			}
		}
		// Draining after every action lets posted dialogs, toasts and callbacks appear before the
		// next action.
		GameRun.idle();
	}

	private void print() {
		System.out.println("== AGM log ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AGMDebugUtil.TAG)) {
			// E marks entries at error level.
			System.out.println((item.type == Log.ERROR ? "E " : "  ") + item.msg);
		}
		System.out.println("== engine ==");
		for (String call : ShadowDemoRenderer.calls) {
			System.out.println("  " + call);
		}
		System.out.println("  frames rendered: " + ShadowDemoRenderer.frames);
		System.out.println("== SDK ==");
		for (String call : Matrix.calls) {
			System.out.println("  " + call);
		}
		System.out.println("== screen ==");
		// The screen lines need the game view, which exists only after start. The dialog, toast
		// and activity lines print either way.
		if (Matrix.calls.contains("setActivity")) {
			System.out.println("  content: " + GameRun.view().getClass().getSimpleName() + " "
				+ GameRun.view().getWidth() + "x" + GameRun.view().getHeight());
		View inputView = ((ViewGroup) GameRun.view().getParent()).getChildAt(1);
		System.out.println("  input view: " + (inputView.getVisibility() == View.VISIBLE
				? "shown \"" + ((TextView) inputView).getText() + "\"" : "hidden"));
		System.out.println("  video: " + (AGMVideoHelper.getInstance().isShow() ? "shown" : "none"));
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / "
					+ shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("  activity: " + (MainActivity.me.isFinishing() ? "finishing" : "running")
				+ ", resume data: " + new AGMAdministrator().getResumeData());
	}
}
