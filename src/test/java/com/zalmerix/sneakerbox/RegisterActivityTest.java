/*
 * Checks registration. A new email and password finish the screen with RESULT_CODE_REG, and the
 * new account then works for login and for a cart request. An empty or already used email only
 * toasts a failure and keeps the screen open.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;
import com.zalmerix.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ShopTest {

	/**
	 * Fills in the form and submits. The server reply arrives later, so callers wait on the toast
	 * or on finishing.
	 */
	private static RegisterActivity register(String email, String password) {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_account)).setText(email);
		((EditText) reg.findViewById(R.id.register_pwd)).setText(password);
		reg.findViewById(R.id.layout_register_btn).performClick();
		return reg;
	}

	@Test
	public void aNewAccountCanLogIn() {
		// The password holds a space, a "%" and characters that a URL path reserves.
		RegisterActivity reg = register("new@sneakerbox.test", "100% mine/#1");
		waitFor(reg::isFinishing);
		assertEquals("register success", ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.RESULT_CODE_REG, shadowOf(reg).getResultCode());
		// Logging in needs the session id that the welcome screen obtains.
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ApplicationApp.SID != null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText("new@sneakerbox.test");
		((EditText) login.findViewById(R.id.login_password)).setText("100% mine/#1");
		login.findViewById(R.id.layout_sign_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(LoginState.isLogin, ApplicationApp.loginState);
		assertEquals("new@sneakerbox.test", ApplicationApp.user.getEmail());
		// The cart request with the new credentials succeeds, so the password reached the server
		// with its special characters intact.
		assertEquals("OK", ShopCalls.cart("new@sneakerbox.test", "100% mine/#1").optString("status"));
	}

	@Test
	public void anEmptyOrTakenEmailIsRefused() {
		// EMAIL is already registered, since the login tests sign in with it.
		for (String email : new String[] { "", EMAIL }) {
			// The toast is reset each round so the wait below sees this round's failure, not the
			// previous one.
			ShadowToast.reset();
			RegisterActivity reg = register(email, "secret1");
			waitFor(() -> "register failed".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(reg.isFinishing());
		}
	}
}
