package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;
import com.zalmerix.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ShopTest {

	private static RegisterActivity register(String email, String password) {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_account)).setText(email);
		((EditText) reg.findViewById(R.id.register_pwd)).setText(password);
		reg.findViewById(R.id.layout_register_btn).performClick();
		return reg;
	}

	@Test
	public void aNewAccountCanLogIn() {
		RegisterActivity reg = register("new@sneakerbox.test", "secret1");
		waitFor(reg::isFinishing);
		assertEquals("register success", ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.RESULT_CODE_REG, shadowOf(reg).getResultCode());
		Robolectric.setupActivity(WelcomeActivity.class);
		waitFor(() -> ApplicationApp.SID != null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText("new@sneakerbox.test");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.layout_sign_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(LoginState.isLogin, ApplicationApp.loginState);
		assertEquals("new@sneakerbox.test", ApplicationApp.user.getEmail());
	}

	@Test
	public void anEmptyOrTakenEmailIsRefused() {
		for (String email : new String[] { "", EMAIL }) {
			ShadowToast.reset();
			RegisterActivity reg = register(email, "secret1");
			waitFor(() -> "register failed".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(reg.isFinishing());
		}
	}
}
