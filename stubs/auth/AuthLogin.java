/*
 * Stand-in (stubs/) for the sign-in backend that takes a third-party token; the real service is
 * not rebuilt. It accepts auth data naming one platform whose entry holds an access_token.
 */
package auth;

import android.content.Context;

import cn.bmob.v3.listener.OtherLoginListener;

import java.util.Iterator;

import org.json.JSONObject;

public class AuthLogin {

	public void loginWithAuthData(Context context, JSONObject authData,
			OtherLoginListener listener) {
		if (listener == null) {
			return;
		}
		Iterator<String> keys = authData.keys();
		JSONObject entry = keys.hasNext() ? authData.optJSONObject(keys.next()) : null;
		if (entry != null && entry.optString("access_token").length() > 0) {
			listener.onSuccess(authData);
		} else {
			listener.onFailure(9015, "no access token");
		}
	}
}
