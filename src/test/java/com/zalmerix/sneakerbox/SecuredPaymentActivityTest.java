/*
 * Tests the card payment screen. pay() fills its six fields in FIELDS order and checks out. The
 * tests cover the refusal toasts, a successful payment of the cart, and a failed one with points
 * applied. Each outcome is read from the result screen and from the server. The order list tests
 * also use pay() to settle an unpaid order.
 */
package com.zalmerix.sneakerbox;

import static com.zalmerix.ShopCalls.addToCart;
import static com.zalmerix.ShopCalls.http;
import static com.zalmerix.ShopCalls.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SecuredPaymentActivityTest extends ShopTest {
	/**
	 * The order here must match the values in pay() and the toasts in the first test, index by
	 * index.
	 */
	private static final int[] FIELDS = { R.id.secured_payment_first, R.id.secured_payment_last,
			R.id.secured_payment_cardno, R.id.secured_payment_mondth, R.id.secured_payment_year,
			R.id.secured_payment_cvv };

	/** Opens the payment screen, types a card in (leaving emptyField empty) and pays. */
	static SecuredPaymentActivity pay(Intent intent, String card, int emptyField) {
		SecuredPaymentActivity payment = Robolectric.buildActivity(SecuredPaymentActivity.class, intent)
				.setup().get();
		String[] values = { "Ann", "Lee", card, "12", "2030", "123" };
		// An emptyField of -1 matches no index, so every field is filled.
		for (int i = 0; i < FIELDS.length; i++) {
			((TextView) payment.findViewById(FIELDS[i])).setText(i == emptyField ? "" : values[i]);
		}
		payment.findViewById(R.id.secured_payment_checkout).performClick();
		return payment;
	}

	/** Logs in with a cart (one shoe, two socks: $85.97) and a saved address, as from checkout. */
	private static void readyToPay() {
		logIn();
		addToCart(1, 1, 22);
		addToCart(7, 2, 0);
		ShopCalls.cartTab();
		ShopCalls.address(new Intent().putExtra("hasAddress", "true")).findViewById(R.id.textview_save)
				.performClick();
		// Waits until the saved address has its server id, so the order is placed with a stored
		// address.
		waitFor(() -> ApplicationApp.user.getAddressList().get(0).getAddressBookId() != null);
	}

	@Test
	public void eachEmptyFieldIsRefusedAndNothingIsSent() {
		String[] toasts = { "Please enter the firstname", "Please enter the lastname",
				"Please enter the cartno", "Please enter the month", "Please enter the year",
				"Please enter the cvv" };
		// Each round leaves one field empty. No dialog appearing shows that no payment request was
		// started.
		for (int i = 0; i < FIELDS.length; i++) {
			pay(new Intent(), "4111111111111111", i);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void aGoodCardPaysTheCartAndEarnsPoints() {
		readyToPay();
		pay(new Intent(), "4111111111111111", -1);
		Intent result = ShopCalls.started(PadResultActivity.class);
		Activity done = Robolectric.buildActivity(PadResultActivity.class, result).setup().get();
		assertEquals("Successful Payment", text(done, R.id.successful_payment_s_n));
		// In these tests the first order placed gets the number 1001.
		assertEquals("1001", text(done, R.id.order_number));
		assertEquals("85.97", text(done, R.id.grand_total));
		// The item count is shown with a trailing space.
		assertEquals("3 ", text(done, R.id.number_of_items));
		// Names, address and phone stay out of the system log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// (?s) lets . match line breaks, so multi-line messages are searched whole.
			// String.valueOf turns a null message into text instead of failing.
			assertFalse(item.msg, String.valueOf(item.msg).matches("(?s).*(Lee|Rue|IDF).*"));
		}
		JSONObject cart = ShopCalls.cart();
		assertEquals(0, cart.optJSONArray("cartInfo").length());
		// The paid total adds its whole dollars, 85, to the 500 starting points.
		assertEquals(500 + 85, cart.optInt("point"));
		JSONArray complete = reply(l -> http().getOrderComplete(l)).optJSONArray("data");
		assertEquals(1, complete.length());
		assertEquals("1001", complete.optJSONObject(0).optString("orderID"));
		assertEquals(3, complete.optJSONObject(0).optInt("totalNum"));
	}

	@Test
	public void aCardThatFailsLeavesTheOrderUnpaidWithThePointsSpent() {
		readyToPay();
		// Points are passed as checkout passes them, here with 200 applied.
		pay(new Intent().putExtra("isUsePoint", true).putExtra("applyPoints", 200), "4111111111111112", -1);
		Activity done = Robolectric.buildActivity(PadResultActivity.class,
				ShopCalls.started(PadResultActivity.class)).setup().get();
		assertEquals("Payment False", text(done, R.id.successful_payment_s_n));
		JSONArray unpaid = reply(l -> http().getNoPaid(l)).optJSONArray("data");
		assertEquals(1, unpaid.length());
		assertEquals("1001", unpaid.optJSONObject(0).optString("orderID"));
		assertEquals(0, reply(l -> http().getOrderComplete(l)).optJSONArray("data").length());
		// The points stay spent even though the card failed: 500 - 200 = 300.
		assertEquals(500 - 200, ShopCalls.cart().optInt("point"));
	}
}
