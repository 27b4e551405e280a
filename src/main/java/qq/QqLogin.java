/*
 * Logs in through QQ. login reuses a QQ token saved under "AuthData" in SpUtil preferences when
 * one exists; otherwise it runs the Tencent SDK authorization, saves the returned token beside any
 * saved Weibo entry, and then logs in with it. Both paths end in AuthLogin.loginWithAuthData with
 * a JSON object that holds only the "qq" entry, and SDK errors or cancels go to the
 * OtherLoginListener. newRequestQueue is a separate static helper that builds and starts a Volley
 * queue.
 */
package qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.OtherLoginListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import auth.AuthLogin;

import com.android.volley.RequestQueue;

import prefs.SpUtil;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import util.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin {
	
	private Context mContext;
	private Tencent tencent;
	private SpUtil spUtil;
	private String appId;
	private OtherLoginListener listener;
	
	/**
	 * Sets no fields, so login fails on an instance built this way; the three-argument constructor
	 * is needed.
	 */
	public QqLogin() {
	}

	public QqLogin(Context mContext, String appId, OtherLoginListener listener) {
		super();
		this.mContext = mContext;
		this.appId = appId;
		this.spUtil = new SpUtil(mContext);
		this.listener = listener;
	}

	public final void login() {
		String authStr = spUtil.getValue("AuthData", ""); // 检查第三方平台授权
		if (TextUtils.isEmpty(authStr)) {
			authorize(); // 未保存授权信息
		} else {
			try {
				JSONObject obj = new JSONObject(authStr);
				if (obj.optJSONObject("qq") != null) // 检查第三方平台QQ授权
					loginWithQq(new JSONObject(authStr));
				else
					authorize(); // 获取新授权
			} catch (JSONException e1) {
				// A stored value that is not valid JSON is only logged, so no authorization and no
				// listener callback follows.
				e1.printStackTrace();
			}
		}
	}
	
	public static RequestQueue newRequestQueue(Context context,
			HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), "volley");

		// Kept only when the package lookup fails; otherwise it becomes package name and
		// versionCode, e.g. "pkg/12" for versionCode 12.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The passed stack is used; a new one is created only when none is given.
		if (stack == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			stack = new HurlStack();
		} else if (stack == null) {
			stack = new HttpClientStack(
					AndroidHttpClient.newInstance(userAgent));
		}

		BasicNetwork network = new BasicNetwork(stack);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(
				cacheDir), network);
		// The queue is started before it is returned, so callers can add requests right away.
		queue.start();

		return queue;
	}
	
	private void loginWithQq(JSONObject authInfo) throws JSONException {
		// Only the "qq" entry is passed on, so a saved Weibo entry is never sent along with it.
		new AuthLogin().loginWithAuthData(mContext, new JSONObject().put("qq", authInfo.optJSONObject("qq")), listener);
	}

	private void authorize() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			tencent = Tencent.createInstance(appId, mContext.getApplicationContext());
			tencent.logout(mContext); // 注销掉授权登录的账号
			// The cast requires the Context given to the constructor to be an Activity.
			tencent.login((Activity) mContext, "all", new IUiListener() {

				@Override
				public final void onError(UiError e) {
					if (listener != null) {
						// 9014 is the same failure code WeiboLogin reports for its SDK errors.
						listener.onFailure(9014, e.errorMessage);
					}
				}

				@Override
				public final void onComplete(Object object) {
					JSONObject response = (JSONObject) object;
					JSONObject auth = new JSONObject();
					try {
						auth.put("openid", response.optString("openid"));
						auth.put("access_token", response.optString("access_token"));
						auth.put("expires_in", response.optDouble("expires_in"));
						SpUtil spUtil = new SpUtil(mContext);
						String authStr = spUtil.getValue("AuthData", "");
						// The new cache keeps only a saved "weibo" entry and sets "qq" fresh, so
						// any other keys in the old value are dropped.
						JSONObject cache = new JSONObject();
						if (!TextUtils.isEmpty(authStr)) {
							JSONObject json = new JSONObject(authStr);
							if (json.has("weibo")) {
								cache.put("weibo", json.getJSONObject("weibo"));
							}
						}
						cache.put("qq", auth);
						QqLogin.this.spUtil.putValue("AuthData", cache.toString());
						loginWithQq(new JSONObject().put("qq", auth));
					} catch (JSONException e) {
						// A JSON error here is only logged, and the listener gets no callback.
						e.printStackTrace();
					}
				}

				@Override
				public final void onCancel() {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		} else {
			// Without a network only a toast is shown; the listener is not called.
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}

}
