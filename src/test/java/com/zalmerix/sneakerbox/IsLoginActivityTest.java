/*
 * Checks the account screen of a logged-in user: it shows the login email, and signing out clears
 * the app-wide user and login state and closes the screen.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IsLoginActivityTest extends ShopTest {

	@Test
	public void showsTheEmailAndSignsOut() {
		logIn();
		IsLoginActivity account = Robolectric.setupActivity(IsLoginActivity.class);
		assertEquals(EMAIL, ((TextView) account.findViewById(R.id.layout_signState)).getText().toString());
		// These are static fields on ApplicationApp, so the change is seen by every screen.
		account.findViewById(R.id.sign_account_btn).performClick();
		assertEquals(LoginState.noLogin, ApplicationApp.loginState);
		assertNull(ApplicationApp.user);
		assertTrue(account.isFinishing());
	}
}
