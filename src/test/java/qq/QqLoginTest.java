package qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.bmob.v3.listener.OtherLoginListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.tencent.tauth.Tencent;
import com.zalmerix.ShopTest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import prefs.SpUtil;

public class QqLoginTest extends ShopTest {
	private final List<String> heard = new ArrayList<String>();
	private final OtherLoginListener listener = new OtherLoginListener() {
		@Override
		public void onSuccess(JSONObject authData) {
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
		sp.putValue("AuthData", "{\"weibo\":{\"uid\":\"7\",\"access_token\":\"w\"}}");
		new QqLogin(activity, "1104", listener).login();
		JSONObject saved = new JSONObject(sp.getValue("AuthData", ""));
		assertEquals("w", saved.getJSONObject("weibo").getString("access_token"));
		String token = saved.getJSONObject("qq").getString("access_token");
		assertTrue(token.length() > 0);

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
		assertEquals("[/clientapi/api/index/root/getZenID]", urls.toString());
		assertNotNull(QqLogin.newRequestQueue(Robolectric.setupActivity(Activity.class), null));
	}
}
