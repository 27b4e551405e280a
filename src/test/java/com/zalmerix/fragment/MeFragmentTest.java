/*
 * Checks the me tab of MainActivity: which screen each row opens before and after a login, that
 * the privacy page shows its scope text, and that the points fetched by the cart tab appear when
 * the me tab is made again.
 */
package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.dialog.CustonDialog;
import com.zalmerix.sneakerbox.AboutActivity;
import com.zalmerix.sneakerbox.FeedbackActivity;
import com.zalmerix.sneakerbox.IsLoginActivity;
import com.zalmerix.sneakerbox.LoginActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.OrderListActivity;
import com.zalmerix.sneakerbox.PolicyActivity;
import com.zalmerix.sneakerbox.PrivacyActivity;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeFragmentTest extends ShopTest {
	private MainActivity main;
	private RadioGroup tabs;

	private void openMainOn(int tab) {
		main = Robolectric.setupActivity(MainActivity.class);
		nextStarted(); // the welcome screen
		tabs = main.findViewById(R.id.main_rg);
		tabs.check(tab);
	}

	/**
	 * Clicks a row, checks the class of the activity it started, and returns the intent so a test
	 * can build that screen.
	 */
	private Intent click(int row, Class<?> opens) {
		main.findViewById(row).performClick();
		Intent in = nextStarted();
		assertEquals(opens.getName(), in.getComponent().getClassName());
		return in;
	}

	@Test
	public void rowsOpenTheirScreensByLoginState() {
		openMainOn(R.id.main_rb_me);
		click(R.id.fragment_me_rl_account, LoginActivity.class);
		click(R.id.fragment_me_rl_order, LoginActivity.class);
		// The coupons row opens CustonDialog as an activity.
		click(R.id.fragment_me_rl_coupons, CustonDialog.class);
		click(R.id.fragment_me_rl_policy, PolicyActivity.class);
		click(R.id.fragment_me_rl_about, AboutActivity.class);
		click(R.id.fragment_me_rl_support, FeedbackActivity.class);
		Intent privacy = click(R.id.fragment_me_rl_privacy, PrivacyActivity.class);
		PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole privacy screen for a view showing R.string.scope.
		page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.scope),
				View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
		// After the login the account and order rows lead to the logged-in screens instead of
		// LoginActivity.
		logIn();
		click(R.id.fragment_me_rl_account, IsLoginActivity.class);
		click(R.id.fragment_me_rl_order, OrderListActivity.class);
	}

	@Test
	public void showsThePointsWhenTheTabIsMadeAgain() {
		logIn();
		openMainOn(R.id.main_rb_cart);
		// The cart tab reads the user's points from the server.
		waitFor(() -> ApplicationApp.user.getPoints() == 500);
		// Passing through the home tab makes the me tab again, which then reads the points already
		// stored; the shown text keeps a trailing space.
		tabs.check(R.id.main_rb_home);
		tabs.check(R.id.main_rb_me);
		assertEquals("500 ", ((TextView) main.findViewById(R.id.fragment_me_point)).getText().toString());
	}
}
