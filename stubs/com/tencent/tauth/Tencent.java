/*
 * Stand-in (stubs/) for the QQ sign-in SDK; the real authorization service is not rebuilt. login
 * answers at once: an error without an app id, a cancel while userCancels is set (the person
 * closing the authorization page), else a new token for the app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static boolean userCancels;
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * The body is empty here, while the QQ SDK's logout clears the stored token and openid.
	 */
	public void logout(Context context) {
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (appId == null || appId.length() == 0) {
			listener.onError(new UiError(-1, "no app id"));
		} else if (userCancels) {
			listener.onCancel();
		} else {
			try {
				JSONObject response = new JSONObject();
				// The openid is fixed by the app id, so every login gives the same one, where QQ
				// gives one per user.
				response.put("openid", UUID.nameUUIDFromBytes(appId.getBytes()).toString());
				response.put("access_token", UUID.randomUUID().toString());
				response.put("expires_in", 7776000);
				listener.onComplete(response);
			} catch (JSONException e) {
				listener.onError(new UiError(-2, e.getMessage()));
			}
		}
	}
}
