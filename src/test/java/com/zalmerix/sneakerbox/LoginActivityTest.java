/*
 * Covers LoginActivity. The right password logs in and saves the email and password to the
 * sneakerboxuser preferences. A wrong one shows a toast and leaves everything unset. The two links
 * start FindActivity or RegisterActivity.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTest {

	@Test
	public void logsInWithTheRightPasswordAndSavesIt() {
		// The welcome screen obtains ApplicationApp.SID, which the login request needs, so the
		// test waits for it before submitting.
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ApplicationApp.SID != null);
		LoginActivity login = submitLogin(EMAIL, PASSWORD);
		waitFor(login::isFinishing);
		assertEquals(LoginState.isLogin, ApplicationApp.loginState);
		assertEquals(EMAIL, ApplicationApp.user.getEmail());
		assertEquals(PASSWORD, ApplicationApp.user.getPassword());
		SharedPreferences sp = login.getSharedPreferences("sneakerboxuser", 0);
		assertEquals(EMAIL, sp.getString("email", null));
		assertEquals(PASSWORD, sp.getString("password", null));
	}

	@Test
	public void aWrongPasswordToastsAndStays() {
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ApplicationApp.SID != null);
		LoginActivity login = submitLogin(EMAIL, "wrong");
		// The toast text is matched exactly as the app spells it.
		waitFor(() -> "login fiald".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(ApplicationApp.user);
		assertEquals(LoginState.noLogin, ApplicationApp.loginState);
		// A failed login writes nothing to the saved preferences.
		assertFalse(login.getSharedPreferences("sneakerboxuser", 0).contains("email"));
	}

	@Test
	public void linksOpenRegisterAndFindPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.layout_sign_login_find).performClick();
		assertEquals(FindActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(login.isFinishing());
		login.findViewById(R.id.layout_sign_login_rg_now).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Find password keeps the login screen open, while register replaces it.
		assertTrue(login.isFinishing());
	}
}
