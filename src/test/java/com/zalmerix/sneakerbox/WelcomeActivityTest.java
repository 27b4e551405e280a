package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.http.HttpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeActivityTest extends ShopTest {

	@Test
	public void logsTheSavedAccountInAndClosesOnTheHomeData() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sneakerboxuser", 0).edit()
				.putString("email", EMAIL).putString("password", PASSWORD).commit();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ApplicationApp.SID != null);
		waitFor(welcome::isFinishing);
		// The session the welcome screen opened is now the saved user's.
		JSONObject[] orders = new JSONObject[1];
		HttpHelper.getInstance(welcome).getNoPaid(reply -> orders[0] = reply);
		waitFor(() -> orders[0] != null);
		assertEquals("OK", orders[0].optString("status"));
	}

	@Test
	public void aBroadcastClosesItAndADownServerShowsTheRetryDialog() {
		server.stop();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Failed to get the data", shadowOf(dialog).getMessage().toString());
		ApplicationApp.SID = "s";
		welcome.sendBroadcast(new Intent("com.zalmerix.close"));
		waitFor(welcome::isFinishing);
	}
}
