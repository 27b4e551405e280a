/*
 * Drives the cart tab of MainActivity against the server after a login, filling the cart through
 * ShopCalls.addToCart. Rows are rebuilt from the list's adapter and their controls clicked, and
 * each result is checked both on screen and in the server's cart from ShopCalls.cart(). Other
 * tests check that a delete the server refuses never signals its Handler, and that checkout asks
 * for an address once and afterwards goes straight to CheckOutActivity.
 */
package com.zalmerix.fragment;

import static com.zalmerix.ShopCalls.addToCart;
import static com.zalmerix.ShopCalls.cartTab;
import static com.zalmerix.ShopCalls.reply;
import static com.zalmerix.ShopCalls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.sneakerbox.CheckOutActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.UserAddressInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CartFragmentTest extends ShopTest {

	/**
	 * A fresh row view from the adapter reflects the current data, not a recycled view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks a control of a cart row and waits until the server's reply closes the dialog. */
	private static JSONArray click(ListView list, int position, int id) {
		row(list, position).findViewById(id).performClick();
		// Each control opens a dialog that the server's reply closes, so once it is hidden the
		// server cart is up to date.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return ShopCalls.cart().optJSONArray("cartInfo");
	}

	@Test
	public void listsTheServerCartAndSendsEachChange() {
		logIn();
		addToCart(1, 2, 22);
		addToCart(7, 1, 0);
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.fragment_cart_lv);
		TextView total = main.findViewById(R.id.fragment_cart_tvmoney);
		assertEquals(2, list.getAdapter().getCount());
		View shoe = row(list, 0);
		View socks = row(list, 1);
		assertEquals("Road Runner 5 Men's Running Shoe", text(shoe, R.id.fragment_cart_tvname));
		assertEquals("59.99", text(shoe, R.id.fragment_cart_price));
		assertEquals("US 9", text(shoe, R.id.fragment_cart_size));
		assertEquals("2", text(shoe, R.id.fragment_cart_qyt));
		assertEquals("12.99", text(socks, R.id.fragment_cart_price));
		assertEquals(View.GONE, socks.findViewById(R.id.fragment_cart_size).getVisibility());
		// The socks line holds one item (the total minus the shoes is 12.99), so its minus button
		// is disabled.
		assertFalse(socks.findViewById(R.id.fragment_cart_item_jian).isEnabled());
		// Two shoes at 59.99 plus one pair of socks: 119.98 + 12.99 = 132.97.
		assertEquals("$132.97", total.getText().toString());

		assertEquals(3, click(list, 0, R.id.fragment_cart_item_add).optJSONObject(0).optInt("qty"));
		assertEquals("3", text(row(list, 0), R.id.fragment_cart_qyt));
		// Three shoes: 179.97 + 12.99 = 192.96.
		assertEquals("$192.96", total.getText().toString());
		assertEquals(2, click(list, 0, R.id.fragment_cart_item_jian).optJSONObject(0).optInt("qty"));
		assertEquals("$132.97", total.getText().toString());
		JSONArray left = click(list, 1, R.id.fragment_cart_listview_item_delete);
		assertEquals(1, left.length());
		assertEquals("1", left.optJSONObject(0).optString("productID"));
		assertEquals(1, list.getAdapter().getCount());
		// Only the two shoes are left after the socks are deleted: 2 × 59.99 = 119.98.
		assertEquals("$119.98", total.getText().toString());
	}

	@Test
	public void aDeleteTheServerRefusesIsNotReportedAsDone() throws Exception {
		logIn();
		boolean[] told = new boolean[1];
		// Line 9 is not in the cart (say, another device removed it), so the server refuses.
		ShopCalls.http().deleteProductFromCart(9, new Handler(Looper.getMainLooper(), m -> told[0] = true));
		// Joining the request thread and then idling delivers any message it posted, so an unset
		// flag really means no message was sent.
		joinAppThreads();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(told[0]);
	}

	@Test
	public void checkoutAsksForAnAddressFirstAndThenGoesStraightToCheckout() {
		logIn();
		addToCart(7, 1, 0);
		MainActivity main = cartTab();
		View checkout = main.findViewById(R.id.fragment_cart_tvbtncheckout);
		checkout.performClick();
		Intent ask = started(UserAddressInfoActivity.class);
		// The hasAddress extra is a string, not a boolean.
		assertEquals("false", ask.getStringExtra("hasAddress"));
		UserAddressInfoActivity address = ShopCalls.address(ask);
		address.findViewById(R.id.textview_save).performClick();
		assertEquals(ShopCalls.ADDRESS, started(CheckOutActivity.class).getStringExtra("userInfo"));
		// The address gets its book id only once the server's save reply has been handled.
		waitFor(() -> ApplicationApp.user.getAddressList().get(0).getAddressBookId() != null);
		JSONObject saved = reply(l -> ShopCalls.http().getUserAddress(l)).optJSONArray("data")
				.optJSONObject(0);
		assertEquals("1 Rue", saved.optString("entry_street_address"));
		assertEquals("75001", saved.optString("entry_postcode"));

		// As after a new login: the address now comes from the server.
		ApplicationApp.user.getAddressList().clear();
		checkout.performClick();
		assertEquals(ShopCalls.ADDRESS, started(CheckOutActivity.class).getStringExtra("userInfo"));
	}
}
