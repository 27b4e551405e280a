/*
 * Drives the checkout screen under Robolectric against the test server. Each test builds
 * CheckOutActivity from a filled cart and clicks through to the address, country, billing or
 * payment screens. It then checks both the lines shown and what the server stores. Robolectric
 * only records the activities a screen starts, so a test builds the next screen itself from the
 * captured intent and passes its result back with receiveResult. Each round trip needs that order:
 * click, capture, build, act, then receiveResult.
 */
package com.zalmerix.sneakerbox;

import static com.zalmerix.ShopCalls.ADDRESS;
import static com.zalmerix.ShopCalls.addToCart;
import static com.zalmerix.ShopCalls.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.view.BladeView;
import com.zalmerix.view.PinnedHeaderListView;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class CheckOutActivityTest extends ShopTest {

	/** Logs in, fills the server cart (one shoe, two socks: $85.97), loads it in the cart tab. */
	private static CheckOutActivity checkout() {
		// The cart is filled on the server and loaded through the cart tab before the activity is
		// built, so counts and totals are in place right after setup. $85.97 is one shoe at $59.99
		// plus two socks at $12.99 each.
		logIn();
		addToCart(1, 1, 22);
		addToCart(7, 2, 0);
		ShopCalls.cartTab();
		// The userInfo extra gives the shipping line its starting text, which the billing test
		// expects to stay unchanged as ADDRESS.
		return Robolectric.buildActivity(CheckOutActivity.class, new Intent().putExtra("userInfo", ADDRESS))
				.setup().get();
	}

	private static JSONArray serverAddresses(int count) {
		// A one-slot array lets the lambda keep the latest reply. The method returns the array
		// from the poll whose length reached count, so callers can read entries 0 to count - 1.
		JSONArray[] data = new JSONArray[1];
		// Asks the server again on each poll until it lists exactly count addresses, because
		// address saves reach it asynchronously.
		waitFor(() -> (data[0] = reply(l -> ShopCalls.http().getUserAddress(l)).optJSONArray("data"))
				.length() == count);
		return data[0];
	}

	@Test
	public void newShippingAddressWithAPickedCountryFillsBothLines() {
		CheckOutActivity checkout = checkout();
		checkout.findViewById(R.id.tv_shippingaddress).performClick();
		// The click started the address screen for a result, and its intent carries hasAddress as
		// the string "true".
		IntentForResult toAddress = shadowOf(checkout).getNextStartedActivityForResult();
		assertEquals("true", toAddress.intent.getStringExtra("hasAddress"));
		UserAddressInfoActivity address = ShopCalls.address(toAddress.intent);
		address.findViewById(R.id.edit_country).performClick();
		IntentForResult toPicker = shadowOf(address).getNextStartedActivityForResult();
		SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class,
				toPicker.intent).setup().get();
		PinnedHeaderListView list = picker.findViewById(R.id.citys_list);
		TextView header = list.getPinnedHeaderView().findViewById(R.id.group_title);
		// Before any scroll, the pinned header shows the first section, Popular Countries.
		assertEquals("Popular Countries", header.getText().toString());

		// R, the 18th letter of the strip, comes right after the empty Q: its first row is Romania.
		BladeView letters = picker.findViewById(R.id.citys_bladeview);
		// Puts the touch in the middle of the 18th of 26 equal cells. For a strip 520 px high each
		// cell is 20 px, so r = 17.5 × 20 = 350, which falls in cell index 17.
		float r = (17 + 0.5f) * letters.getHeight() / 26;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, r, 0));
		// Runs what the touch posted to the main looper, so the list has moved to the R section
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		int position = list.getSelectedItemPosition();
		// getChildAt counts only visible rows, so the adapter position becomes a child index by
		// subtracting the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals("Romania", text(row, R.id.column_title));
		assertEquals("R", text(row, R.id.group_title));
		// Romania heads its section, so its row shows the group title.
		assertEquals(View.VISIBLE, row.findViewById(R.id.group_title).getVisibility());
		assertEquals("R", header.getText().toString());
		list.performItemClick(row, position, position);
		// Picking a country ends the picker with result code -3. The address screen is then given
		// that code and the picker's result intent.
		assertEquals(-3, shadowOf(picker).getResultCode());
		shadowOf(address).receiveResult(toPicker.intent, -3, shadowOf(picker).getResultIntent());
		assertEquals("Romania", ((EditText) address.findViewById(R.id.edit_country)).getText().toString());

		((EditText) address.findViewById(R.id.edit_city)).setText("Rome");
		address.findViewById(R.id.textview_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		// Feeds the saved address back to checkout, after which both the shipping and billing
		// lines show it.
		shadowOf(checkout).receiveResult(toAddress.intent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
		assertEquals("Ann Lee 555 Rome 1 Rue IDF", text(checkout, R.id.tv_shippingaddress));
		assertEquals("Ann Lee 555 Rome 1 Rue IDF", text(checkout, R.id.tv_billingaddress));
		// The server stores the picked country as its id, RO, not as the name.
		assertEquals("RO", serverAddresses(1).optJSONObject(0).optString("entry_country_id"));

		// Saved again as it comes, prefilled and without the picker: a second address in Romania,
		// which gets the server's new id while the first keeps its own.
		Robolectric.buildActivity(UserAddressInfoActivity.class, toAddress.intent).setup().get()
				.findViewById(R.id.textview_save).performClick();
		assertEquals("RO", serverAddresses(2).optJSONObject(1).optString("entry_country_id"));
		// The list entry exists before its server id comes back, so the test waits until the
		// second entry has one.
		waitFor(() -> ApplicationApp.user.getAddressList().get(1).getAddressBookId() != null);
		assertEquals("1", ApplicationApp.user.getAddressList().get(0).getAddressBookId());
		assertEquals("2", ApplicationApp.user.getAddressList().get(1).getAddressBookId());
	}

	@Test
	public void billingAddressStartsFromTheFirstAndChangesOnlyTheBillingLine() {
		CheckOutActivity checkout = checkout();
		// Saves a first address through the address screen so the billing screen has one to start
		// from.
		ShopCalls.address(new Intent().putExtra("hasAddress", "true")).findViewById(R.id.textview_save)
				.performClick();
		checkout.findViewById(R.id.tv_billingaddress).performClick();
		IntentForResult toBilling = shadowOf(checkout).getNextStartedActivityForResult();
		BillingAddressActivity billing = Robolectric.buildActivity(BillingAddressActivity.class,
				toBilling.intent).setup().get();
		// The billing form opens prefilled from that first saved address.
		assertEquals("Ann", text(billing, R.id.edit_firstname));
		assertEquals("1 Rue", text(billing, R.id.edit_address));
		((EditText) billing.findViewById(R.id.edit_city)).setText("Lyon");
		billing.findViewById(R.id.textview_save).performClick();
		assertEquals(-3, shadowOf(billing).getResultCode());
		shadowOf(checkout).receiveResult(toBilling.intent, -3, shadowOf(billing).getResultIntent());
		assertEquals("Ann Lee 555 Lyon 1 Rue IDF", text(checkout, R.id.tv_billingaddress));
		// Only the billing line changes; the shipping line keeps the text from the userInfo extra.
		assertEquals(ADDRESS, text(checkout, R.id.tv_shippingaddress));
		// The billing address is stored as a second server address rather than overwriting the
		// first.
		assertEquals("Lyon", serverAddresses(2).optJSONObject(1).optString("entry_city"));
		// The billing address gets the server's new id; the first address keeps its own.
		waitFor(() -> ApplicationApp.user.getAddressList().get(1).getAddressBookId() != null);
		assertEquals("1", ApplicationApp.user.getAddressList().get(0).getAddressBookId());
		assertEquals("2", ApplicationApp.user.getAddressList().get(1).getAddressBookId());
	}

	@Test
	public void pointsTurnIntoADiscountAndGoOnToPayment() {
		CheckOutActivity checkout = checkout();
		// 3 counts items, not lines: one shoe plus two socks.
		assertEquals("3", text(checkout, R.id.textview_goodsnum));
		assertEquals("$85.97", text(checkout, R.id.textview_total_bottom_price));
		assertEquals("500", text(checkout, R.id.textview_user_points));
		// 85 is the whole-dollar part of $85.97, the same 85 a successful payment adds to the
		// points.
		assertEquals("85", text(checkout, R.id.text_points_rewarded));
		EditText points = checkout.findViewById(R.id.edit_points);
		View apply = checkout.findViewById(R.id.textview_apply);
		Locale locale = Locale.getDefault();
		// On a device whose locale writes decimals with a comma.
		Locale.setDefault(Locale.GERMANY);
		try {
			// More points than the user has: all 500 of them apply.
			points.setText("900");
			apply.performClick();
			// 500 points make $50.00 off, so the total is $85.97 - $50.00 = $35.97.
			assertEquals("0", text(checkout, R.id.textview_user_points));
			assertEquals("-50.00", text(checkout, R.id.textview_discount));
			assertEquals("$35.97", text(checkout, R.id.textview_total_bottom_price));
			points.setText("200");
			apply.performClick();
			// A second apply starts again from 500 points and $85.97, not from the previous
			// result: 500 - 200 leaves 300, and $20.00 off gives $65.97.
			assertEquals("300", text(checkout, R.id.textview_user_points));
			assertEquals("-20.00", text(checkout, R.id.textview_discount));
			assertEquals("$65.97", text(checkout, R.id.textview_total_bottom_price));
			// Apply again on the field it cleared: nothing changes.
			apply.performClick();
			assertEquals("300", text(checkout, R.id.textview_user_points));
			assertEquals("$65.97", text(checkout, R.id.textview_total_bottom_price));
		} finally {
			Locale.setDefault(locale);
		}
		// Checking out passes the last applied amount to the payment screen: 200, not 500.
		checkout.findViewById(R.id.textView_bottom_checkout).performClick();
		Intent pay = ShopCalls.started(SecuredPaymentActivity.class);
		assertTrue(pay.getBooleanExtra("isUsePoint", false));
		assertEquals(200, pay.getIntExtra("applyPoints", 0));
	}
}
