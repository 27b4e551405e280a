/*
 * Robolectric shadow that replaces SdkSandboxActivityAuthority's static check with a constant
 * false, so activities started in tests take the ordinary path. It applies only where Robolectric
 * is configured to use this shadow.
 */
package com.zalmerix;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no SDK-sandbox package, so LocalActivityManager's check fails there; no intent of
 * this app is an SDK-sandbox one.
 */
@Implements(SdkSandboxActivityAuthority.class)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
