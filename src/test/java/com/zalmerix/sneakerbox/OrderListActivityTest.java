/*
 * Tests the order list against the server. Orders are placed straight through the HTTP client: an
 * accepted card makes a completed order and a refused card makes an unpaid one. The tests then
 * check both tabs, deleting from each, and paying an unpaid order. A new OrderListActivity is
 * built whenever a fresh read from the server is needed, because a screen keeps the lists it
 * already fetched.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;
import com.zalmerix.app.ApplicationApp;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderListActivityTest extends ShopTest {
	/**
	 * GOOD_CARD leads to a completed order and BAD_CARD to an unpaid one, which the tests below
	 * rely on.
	 */
	private static final String GOOD_CARD = "4111111111111111";
	private static final String BAD_CARD = "4111111111111112";
	/** Puts one of each product id given (twice = 2 of it) in the server cart and orders it with the card. */
	private static String order(String card, int... products) {
		// A product id given twice gets two separate add calls of one each, which the server
		// merges into one order.
		for (int product : products) {
			ShopCalls.addToCart(product, 1, 0);
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("cardNo", card);
		JSONObject[] reply = new JSONObject[1];
		// The handler runs on the main looper. Its callback keeps msg.obj and returns true once a
		// reply has arrived, marking the message handled.
		ShopCalls.http().saveOneStepOrder(form, new Handler(Looper.getMainLooper(),
				msg -> (reply[0] = (JSONObject) msg.obj) != null));
		waitFor(() -> reply[0] != null);
		// optString gives an empty string if the reply has no orderNo.
		return reply[0].optString("orderNo");
	}

	/** Shows the tab and waits for its list of orders from the server. */
	private static ListView tab(OrderListActivity screen, int button, int listId) {
		((RadioGroup) screen.findViewById(R.id.order_rg)).check(button);
		ListView[] list = new ListView[1];
		// The tab's list may not exist or have an adapter until the tab has loaded, so the lookup
		// repeats until both are there.
		waitFor(() -> (list[0] = screen.findViewById(listId)) != null && list[0].getAdapter() != null);
		return list[0];
	}

	/** Volley's image loader hands a loaded image to its view 100 ms later: lets that time pass. */
	private static void waitForImage(ImageView image) {
		waitFor(() -> {
			// Each poll advances the main looper by 100 ms so the delayed hand-off can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() != null;
		});
	}

	private static View row(ListView list) {
		// Builds row 0 afresh with no view to reuse, so it shows the adapter's current data.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void listsUnpaidAndCompletedOrders() {
		logIn();
		// One unpaid order with three items: product 8 twice and product 7 once.
		String unpaid = order(BAD_CARD, 8, 8, 7);
		String completed = order(GOOD_CARD, 7);
		OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
		ListView list = tab(screen, R.id.order_rb_unpaid, R.id.order_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list);
		assertEquals(unpaid, text(row, R.id.tv_order_number));
		// The row names product 8 and counts all 3 items. 48.99 is the order total, the socks'
		// 12.99 plus two of product 8.
		assertEquals("Sneaker Care Kit (cleaner, brush, cloth)", text(row, R.id.order_img_name));
		assertEquals("3", text(row, R.id.unpaid_order_quantity));
		assertEquals("48.99", text(row, R.id.order_order_price));
		waitForImage(row.findViewById(R.id.order_img));
		list = tab(screen, R.id.order_rb_complted, R.id.completed_order_listview);
		assertEquals(1, list.getAdapter().getCount());
		View done = row(list);
		assertEquals(completed, text(done, R.id.tv_order_completed_number));
		assertEquals("Cushioned Crew Socks, 3 Pairs", text(done, R.id.order_completed_img_name));
		assertEquals("1", text(done, R.id.completed_order_quantity));
		assertEquals("12.99", text(done, R.id.order_completed_tv));
		waitForImage(done.findViewById(R.id.order_completed_img));
	}

	@Test
	public void deletesOrdersOnBothTabsAndOnTheServer() {
		logIn();
		order(BAD_CARD, 7);
		order(GOOD_CARD, 8);
		OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
		ListView unpaid = tab(screen, R.id.order_rb_unpaid, R.id.order_list);
		assertEquals(1, unpaid.getAdapter().getCount());
		row(unpaid).findViewById(R.id.unpaid_order_btn_delete).performClick();
		// Deleting takes a server round trip before the row disappears.
		waitFor(() -> unpaid.getAdapter().getCount() == 0);
		ListView completed = tab(screen, R.id.order_rb_complted, R.id.completed_order_listview);
		assertEquals(1, completed.getAdapter().getCount());
		row(completed).findViewById(R.id.completed_order_btn_delete).performClick();
		waitFor(() -> completed.getAdapter().getCount() == 0);
		// A new screen asks the server again.
		screen = Robolectric.setupActivity(OrderListActivity.class);
		assertEquals(0, tab(screen, R.id.order_rb_unpaid, R.id.order_list).getAdapter().getCount());
		assertEquals(0, tab(screen, R.id.order_rb_complted, R.id.completed_order_listview).getAdapter().getCount());
	}

	@Test
	public void paysAnUnpaidOrderBeforeAnyCartWasLoaded() {
		logIn();
		String id = order(BAD_CARD, 7);
		// No cart has been loaded, so paying from the order list must not depend on
		// ApplicationApp.cart.
		assertNull(ApplicationApp.cart);
		OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
		row(tab(screen, R.id.order_rb_unpaid, R.id.order_list)).findViewById(R.id.unpaid_order_btn_pay).performClick();
		Intent pay = nextStarted();
		assertEquals(SecuredPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(id, pay.getStringExtra("orderId"));
		// -1 leaves no field empty, and the good card pays the existing order.
		SecuredPaymentActivityTest.pay(pay, GOOD_CARD, -1);
		Intent result = nextStarted();
		assertEquals(PadResultActivity.class.getName(), result.getComponent().getClassName());
		PadResultActivity shown = Robolectric.buildActivity(PadResultActivity.class, result).setup().get();
		assertEquals("Successful Payment", text(shown, R.id.successful_payment_s_n));
		assertEquals(id, text(shown, R.id.order_number));
		// A fresh screen shows the order moved from the unpaid tab to the completed one.
		screen = Robolectric.setupActivity(OrderListActivity.class);
		assertEquals(0, tab(screen, R.id.order_rb_unpaid, R.id.order_list).getAdapter().getCount());
		ListView completed = tab(screen, R.id.order_rb_complted, R.id.completed_order_listview);
		assertEquals(1, completed.getAdapter().getCount());
		assertEquals(id, text(row(completed), R.id.tv_order_completed_number));
	}
}
