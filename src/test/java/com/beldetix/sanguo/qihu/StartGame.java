package com.beldetix.sanguo.qihu;

import android.util.Log;

import com.norlavex.manager.utils.AGMDebugUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.engine.ShadowDemoRenderer;

/**
 * The start command: launches the game with the storage permission granted and the AGM log on, gives it
 * a surface and frames, queues the SDK replies of -Dsdk.replies ("function=reply;...") and posts the
 * engine messages of -Dengine.messages ("id@arg...;..."), then prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameRun.launch(true, "OpenGodModeForGoodGuy=true\n");
		for (String reply : System.getProperty("sdk.replies", "").split(";")) {
			if (reply.contains("=")) {
				Matrix.queueReply(reply.substring(0, reply.indexOf('=')), reply.substring(reply.indexOf('=') + 1));
			}
		}
		GameRun.surface();
		GameRun.frames(3);
		for (String message : System.getProperty("engine.messages", "").split(";")) {
			if (!message.trim().isEmpty()) {
				GameRun.send(message.trim());
			}
		}
		GameRun.frames(1);

		System.out.println("== AGM log ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AGMDebugUtil.TAG)) {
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
	}
}
