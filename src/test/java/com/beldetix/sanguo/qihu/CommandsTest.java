/*
 * Robolectric tests that feed engine messages of the form id@args to a launched game. They check
 * what reaches the SDK's Matrix class (request intents, reported events and recorded calls) and
 * which script calls go back to the engine. Each test starts from a game that was launched with
 * the permission granted and has a surface. Matrix.queueReply sets the reply the SDK gives for a
 * named function, so it must come before the message that triggers that function.
 */
package com.beldetix.sanguo.qihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlavex.manager.components.AGMController;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.engine.ShadowDemoRenderer;

/** Engine commands, login, switch account, payment, role reports, channel extras, float view. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	/**
	 * Role fields after the command id, split on @. The tests read zone 12 and level 5 from it,
	 * and take the last field as the party role name.
	 */
	private static final String ROLE = "@r1@Role@5@12@S12@3@7@Guild@leader";

	@Before
	public void start() throws Exception {
		GameRun.launch(true, null);
		GameRun.surface();
	}

	/**
	 * Matrix.requests keeps request intents in the order they were sent. It must not be empty when
	 * this is called.
	 */
	private static Intent lastRequest() {
		return Matrix.requests.get(Matrix.requests.size() - 1);
	}

	private static List<Object> eventTypes() {
		List<Object> types = new ArrayList<Object>();
		// Each reported event is a map whose type key names the event.
		for (java.util.HashMap<String, Object> event : Matrix.events) {
			types.add(event.get("type"));
		}
		return types;
	}

	private static void login(String code) throws Exception {
		// The reply is queued first, so the login command sent next receives code as its token.
		Matrix.queueReply("login", "{\"data\":{\"code\":\"" + code + "\"}}");
		GameRun.send("1001@Channel_login_callback");
	}

	@Test
	public void floatViewCommandAsksForSettingsWithItsFlag() throws Exception {
		GameRun.send("1005@true");
		assertEquals("settings", lastRequest().getStringExtra("function_code"));
		assertTrue(lastRequest().getBooleanExtra("show_float_view", false));
		GameRun.send("1005@false");
		assertFalse(lastRequest().getBooleanExtra("show_float_view", true));
	}

	@Test
	public void loginReplyRunsTheCallbackScript() throws Exception {
		login("abc");
		// With the launched game type (1), the callback argument joins the code, an id and an app
		// key with |. Setting type 0 drops the key.
		assertEquals("script Channel_login_callback abc|100000001|appkey0000000000",
				ShadowDemoRenderer.calls.get(ShadowDemoRenderer.calls.size() - 1));
		assertEquals("abc", MainActivity.getToken());

		AGMController.getInstance().getAGMSetting().setGameType(0);
		login("def");
		assertEquals("script Channel_login_callback def|100000001",
				ShadowDemoRenderer.calls.get(ShadowDemoRenderer.calls.size() - 1));

		int before = ShadowDemoRenderer.calls.size();
		// An empty reply carries no code, so no script reaches the engine.
		Matrix.queueReply("login", "");
		GameRun.send("1001@Channel_login_callback");
		assertEquals(before, ShadowDemoRenderer.calls.size());
	}

	@Test
	public void switchWhileLoggedInReportsLogoutThenLogsIn() throws Exception {
		login("abc");
		GameRun.send("1007" + ROLE);
		Matrix.queueReply("switch_account", "{\"data\":{\"code\":\"xyz\"}}");
		// The SDK sends back 258 for a switch. Because 1007 entered a role, the game reports
		// logout to the script and exitServer to the SDK before it logs in with xyz.
		Matrix.callBack(258, "");
		GameRun.idle();
		List<String> calls = ShadowDemoRenderer.calls;
		assertEquals(Arrays.asList("script Channel_logout_callback 1|0",
				"script Channel_login_callback xyz|100000001|appkey0000000000"),
				calls.subList(calls.size() - 2, calls.size()));
		assertEquals(Arrays.asList((Object) "enterServer", "exitServer"), eventTypes());
		assertEquals("switch_account", lastRequest().getStringExtra("function_code"));
	}

	@Test
	public void switchWhileLoggedOutOnlyAsks() throws Exception {
		GameRun.send("1004");
		assertEquals("switch_account", lastRequest().getStringExtra("function_code"));
		assertFalse(ShadowDemoRenderer.calls.contains("script Channel_logout_callback 1|0"));
		assertTrue(Matrix.events.isEmpty());
	}

	@Test
	public void paymentSendsTheAmountInFen() throws Exception {
		login("abc");
		// The order id and notify URL are joined by |, and the other values are split on @. Amount
		// 6 is sent as 600. Type 1 sends product id 1 and rate 100, while type 0 sends the
		// message's gem1 and rate 10.
		String purchase = "1006@order1|http://pay.example/notify@6@Gems@gem1@12@S12@u1@r1@Role@5@3@10@40@Guild";
		GameRun.send(purchase);
		Intent pay = lastRequest();
		assertEquals("pay", pay.getStringExtra("function_code"));
		assertEquals("600", pay.getStringExtra("amount"));
		assertEquals("1", pay.getStringExtra("product_id"));
		assertEquals(100, pay.getIntExtra("rate", 0));
		assertEquals("order1", pay.getStringExtra("order_id"));
		assertEquals("http://pay.example/notify", pay.getStringExtra("notify_url"));
		assertEquals("abc", pay.getStringExtra("token"));
		assertEquals(40, pay.getIntExtra("balance", 0));

		AGMController.getInstance().getAGMSetting().setGameType(0);
		GameRun.send(purchase);
		assertEquals("gem1", lastRequest().getStringExtra("product_id"));
		assertEquals(10, lastRequest().getIntExtra("rate", 0));
		assertFalse(MainActivity.me.isFinishing());
	}

	@Test
	public void roleCommandsReportTheirType() throws Exception {
		// These five ids report enterServer, createRole, levelUp, exitServer and exitServer, in
		// that order.
		for (String id : new String[] { "1007", "1008", "1011", "1009", "1010" }) {
			GameRun.send(id + ROLE);
		}
		assertEquals(Arrays.asList((Object) "enterServer", "createRole", "levelUp", "exitServer", "exitServer"),
				eventTypes());
		assertEquals(12, Matrix.events.get(0).get("zoneid"));
		assertEquals(5, Matrix.events.get(0).get("rolelevel"));
		assertEquals("leader", Matrix.events.get(0).get("partyrolename"));

		// A zone that is not a number adds no event, so the count stays at 5.
		GameRun.send("1007@r1@Role@5@zone12@S12@3@7@Guild@leader");
		assertEquals(5, Matrix.events.size());

		// Empty party fields still report an event, with partyid 0.
		GameRun.send("1008@r1@Role@5@12@S12@3@@@");
		assertEquals(6, Matrix.events.size());
		assertEquals(0, Matrix.events.get(5).get("partyid"));
	}

	@Test
	public void channelCommandsReachTheSdk() throws Exception {
		// 526 passes player and role data to QHStatDo and uploads the fifth field as the score.
		GameRun.send("526@u1@3@4@a4@a5@a6@a7@role8");
		assertTrue(Matrix.calls.contains("QHStatDo.player u1,3,4,a4,a5,a6,a7"));
		assertTrue(Matrix.calls.contains("QHStatDo.role role8"));
		assertEquals("upload_score", lastRequest().getStringExtra("function_code"));
		assertEquals("a5", lastRequest().getStringExtra("score"));

		GameRun.send("5267@user9");
		assertEquals("anti_addiction", lastRequest().getStringExtra("function_code"));
		assertEquals("user9", lastRequest().getStringExtra("user_id"));

		int before = Matrix.calls.size();
		// Sending 1100 leaves the recorded SDK calls unchanged.
		GameRun.send("1100");
		assertEquals(before, Matrix.calls.size());
	}
}
