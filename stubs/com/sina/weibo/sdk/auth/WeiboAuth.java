/*
 * Stand-in (stubs/) for the Weibo sign-in SDK; the real authorization service is not rebuilt.
 * anthorize answers at once: an error without an app key or redirect URL, else a new token.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class WeiboAuth {
	private final String appKey;
	private final String redirectUrl;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public void anthorize(WeiboAuthListener listener) {
		if (appKey == null || appKey.length() == 0 || redirectUrl == null
				|| redirectUrl.length() == 0) {
			listener.onWeiboException(new WeiboException("app key and redirect url are required"));
			return;
		}
		Bundle values = new Bundle();
		// The uid comes from the app key's hash, so every sign-in gives the same uid, where Weibo
		// returns the signed-in person's.
		values.putString("uid", String.valueOf(Math.abs(appKey.hashCode())));
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}
}
