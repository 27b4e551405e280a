/*
 * Exercises the product page for product 1. It covers the loaded fields, image pager, countdown,
 * size and share dialogs, and the links to reviews and the cart tab. It also covers adding to the
 * cart before and after logging in. Those tests start logged out and get sent to LoginActivity.
 * They then log in directly and drive the controller through pause, stop, restart and resume, as
 * when a user comes back from login. The cart is then read straight from the server.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.ShopCalls;
import com.zalmerix.ShopTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class GoodsDetailesActivityTest extends ShopTest {

	@Test
	public void detailsShowTheProductAndLeadToSizesShareReviewsAndTheCartTab() {
		// The main screen must exist for the cart button to switch its pager. nextStarted takes
		// the intent it starts on setup, so the next call returns one started by the details
		// screen.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		nextStarted();
		GoodsDetailesActivity details = Robolectric.buildActivity(GoodsDetailesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailesActivity.class)
						.putExtra("productId", 1)).setup().get();
		View reviews = details.findViewById(R.id.goods_details_review_ll);
		// The reviews row turns visible only once the product has loaded, so it marks the end of
		// loading.
		waitFor(() -> reviews.getVisibility() == View.VISIBLE);
		View root = details.getWindow().getDecorView();
		assertEquals("Road Runner 5 Men's Running Shoe", text(root, R.id.goods_details_tvname));
		assertEquals("$99.99", text(root, R.id.goods_details_tvoldprice));
		assertEquals("$59.99", text(root, R.id.goods_details_tvnewprice));
		// 40%off follows from the two prices: 59.99 / 99.99 ≈ 0.60, which is 40% off.
		assertEquals("40%off", text(root, R.id.goods_details_tvdiscount));
		assertEquals("Delivered in 5-8 business days", text(root, R.id.goods_details_tvdelivery));
		assertEquals("Ships in 1-2 business days", text(root, R.id.goods_details_tvprocess));
		assertEquals("Lee", text(root, R.id.goods_details_username));
		// Three pictures in the pager, and one indicator per picture in the dot row.
		assertEquals(3, ((ViewPager) details.findViewById(R.id.goods_details_pics)).getAdapter()
				.getCount());
		assertEquals(3, ((LinearLayout) details.findViewById(R.id.goods_details_circleimg))
				.getChildCount());
		// The countdown fills on a timer, so the test waits for its first text containing "days ".
		waitFor(() -> text(root, R.id.goods_details_countdown).contains("days "));

		details.findViewById(R.id.goods_details_selectsize).performClick();
		AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[US 8, US 9, US 10, US 11]", Arrays.toString(
				shadowOf(sizes).getItems()));
		details.findViewById(R.id.goods_details_fenxiang).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// Share opens a new dialog rather than reusing the size list.
		assertNotSame(sizes, share);
		assertTrue(share.isShowing());
		ArrayList<View> found = new ArrayList<View>();
		share.getWindow().getDecorView().findViewsWithText(found, "Share", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		reviews.performClick();
		Intent comments = nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("productId", 0));
		details.findViewById(R.id.goods_details_cart).performClick();
		// Cart switches the main screen to page index 3 and closes the details screen.
		waitFor(() -> ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem() == 3);
		assertTrue(details.isFinishing());
	}

	@Test
	public void anUnknownProductEndsTheLoadingAndLeavingStopsTheCountdown() throws Exception {
		// Product 99 does not exist, but the loading dialog must still close.
		Robolectric.buildActivity(GoodsDetailesActivity.class, new Intent().putExtra("productId", 99))
				.setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());

		ActivityController<GoodsDetailesActivity> controller = Robolectric.buildActivity(
				GoodsDetailesActivity.class, new Intent().putExtra("productId", 1)).setup();
		TextView countdown = controller.get().findViewById(R.id.goods_details_countdown);
		waitFor(() -> countdown.getText().toString().contains("days "));
		// Destroying the screen must stop the countdown. The test lets 100 ms pass for anything
		// already queued and then clears the text. If the text is still empty 1.5 s later, no tick
		// ran after destroy.
		controller.pause().stop().destroy();
		idleOver(100);
		countdown.setText("");
		idleOver(1500);
		assertEquals("", countdown.getText().toString());
	}

	@Test
	public void addsToCartAfterLoginAndSizeAndCountsTheQuantity() {
		ActivityController<GoodsDetailesActivity> controller = Robolectric.buildActivity(
				GoodsDetailesActivity.class, new Intent().putExtra("productId", 1)).setup();
		GoodsDetailesActivity details = controller.get();
		TextView name = details.findViewById(R.id.goods_details_tvname);
		waitFor(() -> name.getText().length() > 0);
		View add = details.findViewById(R.id.goods_details_addcart);
		// While logged out, adding to cart opens login instead of the size dialog.
		add.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Pause and stop, log in, then restart and resume, as when the user returns from the login
		// screen.
		controller.pause().stop();
		logIn();
		controller.restart().resume();

		add.performClick();
		AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please select a size", shadowOf(sizes).getTitle().toString());
		// Item 1 is US 9, which the server stores as option value 22 (checked below).
		shadowOf(sizes).clickOnItem(1);
		TextView badge = details.findViewById(R.id.goods_details_tvnum);
		waitFor(() -> "1".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// Again: the chosen size is kept, the image flies to the badge and the line's qty goes up.
		View image = details.findViewById(R.id.goods_details_pics_anim);
		// Locations are read before the click, so the expected flight is the badge's offset from
		// the image in window coordinates.
		int[] from = new int[2];
		int[] to = new int[2];
		image.getLocationInWindow(from);
		badge.getLocationInWindow(to);
		add.performClick();
		Animation flight = null;
		// The set holds several animations; only the translation carries the flight target.
		for (Animation a : ((AnimationSet) image.getAnimation()).getAnimations()) {
			if (a instanceof TranslateAnimation) {
				flight = a;
			}
		}
		// The end point is read from the private fields by reflection, and a delta of 0 requires
		// an exact match.
		assertEquals(to[0] - from[0], (float) ReflectionHelpers.getField(flight, "mToXValue"), 0);
		assertEquals(to[1] - from[1], (float) ReflectionHelpers.getField(flight, "mToYValue"), 0);
		waitFor(() -> "2".equals(badge.getText().toString()));
		JSONArray lines = ShopCalls.cart().optJSONArray("cartInfo");
		// Adding the same size again raises qty on one line instead of adding a second line.
		assertEquals(1, lines.length());
		assertEquals(2, lines.optJSONObject(0).optInt("qty"));
		assertEquals(22, lines.optJSONObject(0).optJSONObject("sizeInfo").optJSONObject("1")
				.optInt("selectOptionValue"));
	}

	@Test
	public void aSizePickedBeforeLoginOpensLoginAndIsKeptForTheAdd() {
		ActivityController<GoodsDetailesActivity> controller = Robolectric.buildActivity(
				GoodsDetailesActivity.class, new Intent().putExtra("productId", 1)).setup();
		GoodsDetailesActivity details = controller.get();
		TextView name = details.findViewById(R.id.goods_details_tvname);
		waitFor(() -> name.getText().length() > 0);
		details.findViewById(R.id.goods_details_selectsize).performClick();
		// Item 2 is US 10, and picking it while logged out opens login.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		controller.pause().stop();
		logIn();
		// The server cart is still empty, so nothing was added before the login.
		assertEquals(0, ShopCalls.cart().optJSONArray("cartInfo").length());
		controller.restart().resume();

		// No size dialog this time: the add goes straight out with US 10.
		details.findViewById(R.id.goods_details_addcart).performClick();
		TextView badge = details.findViewById(R.id.goods_details_tvnum);
		waitFor(() -> "1".equals(badge.getText().toString()));
		JSONArray lines = ShopCalls.cart().optJSONArray("cartInfo");
		assertEquals(1, lines.length());
		// US 10 is stored as option value 23, next to the 22 of US 9.
		assertEquals(23, lines.optJSONObject(0).optJSONObject("sizeInfo").optJSONObject("1")
				.optInt("selectOptionValue"));
	}
}
