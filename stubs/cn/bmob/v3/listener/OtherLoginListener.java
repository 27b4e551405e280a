/*
 * Stand-in (stubs/) for the sign-in backend SDK's listener, which can't be had here: it hears the
 * outcome of AuthLogin.loginWithAuthData.
 */
package cn.bmob.v3.listener;

import org.json.JSONObject;

public abstract class OtherLoginListener {

	public abstract void onSuccess(JSONObject authData);

	public abstract void onFailure(int code, String msg);

	public abstract void onCancel();
}
