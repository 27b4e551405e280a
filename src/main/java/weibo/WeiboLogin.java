/*
 * Logs in through Weibo the same way QqLogin does for QQ. A saved "weibo" entry under "AuthData"
 * is reused; otherwise WeiboAuth runs the authorization, and WeiboAuthCallback saves the token
 * beside any saved QQ entry before calling AuthLogin. The static methods parseCacheHeaders,
 * parseHttpDate and parseCharset are separate HTTP response helpers that the login path does not
 * call.
 */
package weibo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.OtherLoginListener;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import auth.AuthLogin;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import prefs.SpUtil;

import util.Logger;
import util.NetworkUtil;

import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin {

	private Context mContext;
	private SpUtil spUtil;
	private Oauth2AccessToken accessToken;
	private WeiboAuth weiboAuth;
	private String appKey,redirectUrl;
	private OtherLoginListener listener;
	
	/**
	 * Sets no fields, so login fails on an instance built this way; the four-argument constructor
	 * is needed.
	 */
	public WeiboLogin() {
	}

	public WeiboLogin(Context mContext, String appKey, String redirectUrl, OtherLoginListener listener) {
		super();
		this.mContext = mContext;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.listener = listener;
		this.spUtil = new SpUtil(mContext);
	}

	
	/**
	 * Extracts cache metadata from an HTTP response.
	 *
	 * @param response
	 *            The network response to parse headers from.
	 * @return a cache entry for the given response, or null if the response is
	 *         not cacheable.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;

		long serverDate = 0;
		long serverExpires = 0;
		long softExpire = 0;
		long maxAge = 0;
		boolean hasCacheControl = false;

		String serverEtag = null;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = parseHttpDate(headerValue);
		}

		headerValue = headers.get("Cache-Control");
		if (headerValue != null) {
			hasCacheControl = true;
			// Tokens are read in order, so "max-age=60, must-revalidate" ends with maxAge 0, while
			// "must-revalidate, max-age=60" ends with 60. An unparseable max-age keeps the earlier
			// value.
			String[] tokens = headerValue.split(",");
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i].trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					// no-cache or no-store makes the whole response uncacheable, whatever the
					// other tokens say.
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (Exception e) {
					}
				} else if (token.equals("must-revalidate")
						|| token.equals("proxy-revalidate")) {
					maxAge = 0;
				}
			}
		}

		headerValue = headers.get("Expires");
		if (headerValue != null) {
			serverExpires = parseHttpDate(headerValue);
		}

		serverEtag = headers.get("ETag");

		// Cache-Control takes precedence over an Expires header, even if both
		// exist and Expires
		// is more restrictive.
		if (hasCacheControl) {
			softExpire = maxAge * 1000l + now;// 当前时间+缓存控制的缓存时间
		} else if (serverDate > 0 && serverExpires >= serverDate) {
			softExpire = now + (serverExpires - serverDate);
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		// The hard ttl equals the soft one, so there is no window in which a stale entry may still
		// be served.
		entry.ttl = entry.softTtl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

	public static long parseHttpDate(String datestr) {
		try {
			return DateUtils.parseDate(datestr).getTime();
		} catch (DateParseException e) {
			// An unparseable date yields 0, which parseCacheHeaders treats as a missing Date
			// header.
			return 0;
		}
	}

	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			// Starts at index 1 to skip the media type, so "text/html; charset=UTF-8" returns
			// "UTF-8". The name match is case-sensitive, and parameters that don't split into
			// exactly two parts are skipped.
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2) {
					if (pair[0].equals("charset")) {
						return pair[1];
					}
				}
			}
		}
		// Returned when there is no Content-Type or no charset parameter.
		return "ISO-8859-1";
	}

	public final void login() {
		String authStr = spUtil.getValue("AuthData", "");
		if (TextUtils.isEmpty(authStr)) {
			authorize();
		} else {
			try {
				JSONObject obj = new JSONObject(authStr);
				if (obj.optJSONObject("weibo") != null) // 检查第三方平台微博授权
					loginWithWeibo(new JSONObject(authStr));
				else
					authorize();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void authorize() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// Requests the "email" scope; WeiboAuthCallback handles the outcome.
			weiboAuth = new WeiboAuth(mContext, appKey, redirectUrl, "email");
			weiboAuth.anthorize(new WeiboAuthCallback());
		} else {
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

	private void loginWithWeibo(JSONObject authInfo) throws JSONException {
		// Only the "weibo" entry is passed on, so a saved QQ entry is never sent along with it.
		new AuthLogin().loginWithAuthData(mContext, new JSONObject().put("weibo", authInfo.optJSONObject("weibo")), listener);
	}

	final class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public final void onCancel() {
			if (listener != null) {
				listener.onCancel();
			}
		}

		@Override
		public final void onComplete(Bundle bundle) {
			accessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// An invalid session ends here, with nothing saved and no listener callback.
			if (accessToken.isSessionValid()) {
				JSONObject auth = new JSONObject();
				try {
					auth.put("uid", accessToken.getUid());
					auth.put("access_token", accessToken.getToken());
					// The value from getExpiresTime is stored under the key "expires_in", the same
					// key QqLogin uses.
					auth.put("expires_in", accessToken.getExpiresTime());
					SpUtil spUtil = new SpUtil(mContext);
					String authStr = spUtil.getValue("AuthData", "");
					// Keeps only a saved "qq" entry next to the new "weibo" one; any other keys in
					// the old value are dropped.
					JSONObject cache = new JSONObject();
					if (!TextUtils.isEmpty(authStr)) {
						JSONObject json = new JSONObject(authStr);
						if (json.has("qq")) {
							cache.put("qq", json.getJSONObject("qq"));
						}
					}
					cache.put("weibo", auth);
					WeiboLogin.this.spUtil.putValue("AuthData", cache.toString());
					loginWithWeibo(new JSONObject().put("weibo", auth));
				} catch (JSONException e) {
					// A JSON error is only logged, and the listener gets no callback.
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void onWeiboException(WeiboException e) {
			Logger.e("授权错误:" + e.getMessage());
			if (listener != null) {
				// Reports failure code 9014, the same code QqLogin uses for SDK errors.
				listener.onFailure(9014, e.getMessage());
			}
		}
	}

}
