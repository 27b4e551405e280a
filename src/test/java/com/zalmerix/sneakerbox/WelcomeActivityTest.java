/*
 * Robolectric tests of WelcomeActivity's start-up against the server ShopTest provides. A saved
 * email and password in the "sneakerboxuser" preferences are logged in once a session id is
 * fetched, and the activity then finishes. One test swaps in a local server that holds the login,
 * to show the login runs off the main thread. Another stops the shared server to reach the failure
 * dialog, then closes the activity by broadcast. Each test waits through waitFor, since the
 * activity's calls complete on other threads.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.http.HttpHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeActivityTest extends ShopTest {

	@Test
	public void logsTheSavedAccountInAndClosesOnTheHomeData() {
		// A password with a space, a "%" and characters that a URL path reserves.
		ShopCalls.reply(l -> ShopCalls.http().register(l, "kim@sneakerbox.test", "100% mine/#1"));
		// The credentials are committed before setupActivity so that the start-up login finds
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("sneakerboxuser", 0).edit()
				.putString("email", "kim@sneakerbox.test").putString("password", "100% mine/#1").commit();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// The session id arrives before the login ends, so the two waits come in this order.
		waitFor(() -> ApplicationApp.SID != null);
		waitFor(welcome::isFinishing);
		// The session the welcome screen opened is now the saved user's.
		JSONObject[] orders = new JSONObject[1];
		HttpHelper.getInstance(welcome).getNoPaid(reply -> orders[0] = reply);
		waitFor(() -> orders[0] != null);
		assertEquals("OK", orders[0].optString("status"));
	}

	@Test
	public void theSavedLoginWaitsOnItsOwnThreadForASlowServer() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sneakerboxuser", 0).edit()
				.putString("email", EMAIL).putString("password", PASSWORD).commit();
		// A server that gives a session at once and holds the login until told to answer.
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().contains("/userLogIn/")) {
				try {
					// Each login request blocks here for up to five seconds until the latch opens;
					// other paths answer at once.
					answer.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// Every path, session and login alike, gets the same OK body with sid s1.
			byte[] body = "{\"status\":\"OK\",\"data\":{\"sid\":\"s1\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.start();
		HttpHelper.BASEURL = "http://127.0.0.1:" + slow.getAddress().getPort();
		try {
			WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
			waitFor(() -> ApplicationApp.SID != null);
			// The login is under way, and the main thread is free meanwhile.
			assertFalse(welcome.isFinishing());
			// Opening the latch lets the held login answer, after which the activity finishes.
			answer.countDown();
			waitFor(welcome::isFinishing);
		} finally {
			// Counting down again frees a held handler if an assertion failed first; on a latch
			// already at zero this does nothing.
			answer.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void aBroadcastClosesItAndADownServerShowsTheRetryDialog() {
		server.stop();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Failed to get the data", shadowOf(dialog).getMessage().toString());
		// The stopped server gave no session, so SID is set by hand before the close broadcast.
		ApplicationApp.SID = "s";
		welcome.sendBroadcast(new Intent("com.zalmerix.close"));
		waitFor(welcome::isFinishing);
	}
}
