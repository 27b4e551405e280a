/*
 * Exercises QqLogin and WeiboLogin through a shared listener that records each outcome in order,
 * so a test compares the whole sequence as one string. Both helpers keep tokens as JSON under the
 * "AuthData" preference, and each test seeds the other provider's entry to check it survives.
 * Tencent.userCancels is a static switch that is always reset in finally so it cannot leak into a
 * later test. The last tests call QqLogin.newRequestQueue and WeiboLogin's static header parsers
 * directly.
 */
package com.zalmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.bmob.v3.listener.OtherLoginListener;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.tencent.tauth.Tencent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import prefs.SpUtil;
import qq.QqLogin;
import weibo.WeiboLogin;

/** The QQ and Weibo login helpers and the cache-header parsing beside them. */
public class SignInHelpersTest extends ShopTest {
	/**
	 * Appended to by every listener callback, giving e.g. "[success qq, cancel]" for two logins.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final OtherLoginListener listener = new OtherLoginListener() {
		@Override
		public void onSuccess(JSONObject authData) {
			// Records only the first key of authData, which names the provider, e.g. "success qq".
			heard.add("success " + authData.keys().next());
		}

		@Override
		public void onFailure(int code, String msg) {
			heard.add("failure " + code);
		}

		@Override
		public void onCancel() {
			heard.add("cancel");
		}
	};

	@Test
	public void authorizesSavesTheTokenBesideWeiboThenLogsInWithTheSavedOne() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SpUtil sp = new SpUtil(activity);
		// A Weibo entry already stored must still be there after the QQ token is added beside it.
		sp.putValue("AuthData", "{\"weibo\":{\"uid\":\"7\",\"access_token\":\"w\"}}");
		new QqLogin(activity, "1104", listener).login();
		JSONObject saved = new JSONObject(sp.getValue("AuthData", ""));
		assertEquals("w", saved.getJSONObject("weibo").getString("access_token"));
		String token = saved.getJSONObject("qq").getString("access_token");
		assertTrue(token.length() > 0);

		// With the cancel switch on, a second login can only report success by reusing the saved
		// token, which the two successes asserted below confirm.
		Tencent.userCancels = true;
		try {
			new QqLogin(activity, "1104", listener).login();
		} finally {
			Tencent.userCancels = false;
		}
		assertEquals(token, new JSONObject(sp.getValue("AuthData", "")).getJSONObject("qq")
				.getString("access_token"));
		assertEquals("[success qq, success qq]", heard.toString());
	}

	@Test
	public void aCancelledAuthorizationReachesOnCancel() {
		Tencent.userCancels = true;
		try {
			new QqLogin(Robolectric.setupActivity(Activity.class), "1104", listener).login();
		} finally {
			Tencent.userCancels = false;
		}
		assertEquals("[cancel]", heard.toString());
	}

	@Test
	public void newRequestQueueRunsRequestsThroughTheGivenStack() {
		final List<String> urls = new ArrayList<String>();
		// Records the path of every connection opened, proving the queue sends requests through
		// this stack.
		HurlStack stack = new HurlStack() {
			@Override
			protected HttpURLConnection createConnection(URL url) throws java.io.IOException {
				urls.add(url.getPath());
				return super.createConnection(url);
			}
		};
		RequestQueue queue = QqLogin.newRequestQueue(Robolectric.setupActivity(Activity.class), stack);
		final String[] reply = new String[1];
		queue.add(new StringRequest(Request.Method.GET, server.baseUrl() + "/getZenID",
				response -> reply[0] = response, null));
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0].contains("sid"));
		// The recorded path shows that baseUrl() already ends in /clientapi/api/index/root.
		assertEquals("[/clientapi/api/index/root/getZenID]", urls.toString());
		// A null stack still yields a usable queue.
		assertNotNull(QqLogin.newRequestQueue(Robolectric.setupActivity(Activity.class), null));
	}

	@Test
	public void authorizesSavesTheTokenBesideQqThenLogsInWithTheSavedOne() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SpUtil sp = new SpUtil(activity);
		sp.putValue("AuthData", "{\"qq\":{\"openid\":\"o\",\"access_token\":\"q\"}}");
		new WeiboLogin(activity, "2045", "https://example.invalid/back", listener).login();
		JSONObject saved = new JSONObject(sp.getValue("AuthData", ""));
		assertEquals("q", saved.getJSONObject("qq").getString("access_token"));
		String token = saved.getJSONObject("weibo").getString("access_token");
		// Logging in again uses the saved token: without a redirect URL a new authorization fails.
		new WeiboLogin(activity, "2045", "", listener).login();
		assertEquals(token, new JSONObject(sp.getValue("AuthData", "")).getJSONObject("weibo")
				.getString("access_token"));
		assertEquals("[success weibo, success weibo]", heard.toString());
	}

	@Test
	public void anAuthorizationErrorReachesOnFailureWith9014() {
		// An empty redirect URL and no saved token make authorization fail, reported with code
		// 9014.
		new WeiboLogin(Robolectric.setupActivity(Activity.class), "2045", "", listener).login();
		assertEquals("[failure 9014]", heard.toString());
	}

	@Test
	public void cacheHeadersFollowCacheControlThenExpires() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Date", "Tue, 15 Dec 2026 10:00:00 GMT");
		// Expires is ten minutes after Date, so softTtl is about now plus 600000 ms, computed from
		// the difference and not the absolute dates, within 5 seconds.
		headers.put("Expires", "Tue, 15 Dec 2026 10:10:00 GMT");
		headers.put("ETag", "\"v1\"");
		long now = System.currentTimeMillis();
		Cache.Entry entry = WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], headers));
		assertEquals("\"v1\"", entry.etag);
		assertTrue(Math.abs(entry.softTtl - now - 600000) < 5000);
		assertEquals(WeiboLogin.parseHttpDate("Tue, 15 Dec 2026 10:00:00 GMT"), entry.serverDate);

		// Once Cache-Control carries max-age=60 it wins over Expires, so ttl becomes about now
		// plus 60000 ms.
		headers.put("Cache-Control", "public, max-age=60");
		entry = WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], headers));
		assertTrue(Math.abs(entry.ttl - now - 60000) < 5000);

		headers.put("Cache-Control", "max-age=60, no-store");
		// no-store anywhere in Cache-Control means nothing is cached, so the entry is null.
		assertNull(WeiboLogin.parseCacheHeaders(new NetworkResponse(new byte[0], headers)));
	}

	@Test
	public void charsetComesFromContentTypeAndBadDatesGiveZero() {
		Map<String, String> headers = new HashMap<String, String>();
		// Without a Content-Type header the charset defaults to ISO-8859-1.
		assertEquals("ISO-8859-1", WeiboLogin.parseCharset(headers));
		headers.put("Content-Type", "application/json; charset=utf-8");
		assertEquals("utf-8", WeiboLogin.parseCharset(headers));
		// An unparsable date yields 0 rather than an exception.
		assertEquals(0, WeiboLogin.parseHttpDate("yesterday"));
	}
}
