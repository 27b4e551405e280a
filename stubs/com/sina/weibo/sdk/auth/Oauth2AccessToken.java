/*
 * Stand-in (stubs/) for the Weibo sign-in SDK's token: read from the authorization's answer.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.uid = values.getString("uid", "");
		accessToken.token = values.getString("access_token", "");
		try {
			accessToken.expiresTime = System.currentTimeMillis()
					+ Long.parseLong(values.getString("expires_in", "0")) * 1000;
		} catch (NumberFormatException e) {
			accessToken.expiresTime = 0;
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
