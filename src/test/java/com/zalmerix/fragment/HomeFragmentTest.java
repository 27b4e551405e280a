/*
 * Checks the home tab of MainActivity: the on-sale grid and recommended pager fill from the
 * server, show prices and countdowns, and open product details. One test counts grid refreshes to
 * show the one-second timers run only while the home tab is shown and the activity is alive, and
 * that coming back rebuilds the pages without duplicates. Another drives the banner's page
 * listener directly to show it wraps at both ends.
 */
package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalmerix.ShopTest;
import com.zalmerix.sneakerbox.GoodsDetailesActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends ShopTest {

	@Test
	public void onSaleGridAndRecommendedPagesFillFromTheServerAndOpenDetails() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Discards the welcome screen's intent so the next one is the grid click.
		nextStarted();
		GridView grid = main.findViewById(R.id.fragment_home_list);
		ViewPager goods = main.findViewById(R.id.fragment_home_shop);
		waitFor(() -> grid.getAdapter().getCount() == 5 && goods.getAdapter() != null);
		assertEquals(5, goods.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertTrue(text(cell, R.id.fragment_home_gv_item_tvnewprice).startsWith("$"));
			// Each sale ends in the future, one of them in a later year.
			Matcher date = Pattern.compile("(-?\\d+)days (\\d+) : (\\d+) : (\\d+)")
					.matcher(text(cell, R.id.fragment_home_gv_item_tvdate));
			assertTrue(date.matches());
			assertTrue(Integer.parseInt(date.group(1)) >= 0);
		}
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("$59.99", text(cell, R.id.fragment_home_gv_item_tvnewprice));
		grid.performItemClick(cell, 0, 0);
		assertEquals(1, nextStarted().getIntExtra("productId", 0));

		View page = goods.getChildAt(0);
		assertEquals("40%OFF", text(page, R.id.fragment_good_info_tvdiscount));
		assertEquals("128Sold", text(page, R.id.fragment_good_info_tvsold));
		waitFor(() -> text(page, R.id.fragment_good_info_second).length() > 0);
		// The countdown ends at midnight: hours, minutes and seconds left add up to the time left.
		int left = Integer.parseInt(text(page, R.id.fragment_good_info_hour)) * 3600
				+ Integer.parseInt(text(page, R.id.fragment_good_info_minute)) * 60
				+ Integer.parseInt(text(page, R.id.fragment_good_info_second));
		Time now = new Time();
		now.setToNow();
		// At 23:00:00 the expected value is 86399 − 82800 = 3599, shown as 0 : 59 : 59; the 2
		// second tolerance covers ticks between reading the screen and the clock.
		assertEquals(86399 - now.hour * 3600 - now.minute * 60 - now.second, left, 2);
		page.findViewById(R.id.fragment_good_info_ll).performClick();
		assertEquals(GoodsDetailesActivity.class.getName(), nextStarted().getComponent()
				.getClassName());
	}

	/**
	 * Settles what is under way (a tab change, a tick already sent), then lets a second and a half
	 * of ticks pass and counts the grid's refreshes meanwhile.
	 */
	private static int refreshesOverASecond(GridView grid) throws InterruptedException {
		// A short idle first settles work already queued, so it is not counted.
		idleOver(100);
		int[] refreshes = new int[1];
		// Each notifyDataSetChanged on the grid's adapter counts as one refresh.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		});
		idleOver(1500);
		return refreshes[0];
	}

	@Test
	public void leavingTheTabOrTheAppStopsTheTimersAndPagesThatComingBackStarts() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		GridView grid = main.findViewById(R.id.fragment_home_list);
		assertTrue(refreshesOverASecond(grid) > 0);
		ViewPager tabs = main.findViewById(R.id.main_vp);
		// Tab 3 hides the home page; zero refreshes show its timer has stopped.
		tabs.setCurrentItem(3);
		assertEquals(0, refreshesOverASecond(grid));
		tabs.setCurrentItem(0);
		// The views are looked up again in case the return rebuilt the home page.
		GridView again = main.findViewById(R.id.fragment_home_list);
		ViewPager goods = main.findViewById(R.id.fragment_home_shop);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 5);
		assertTrue(refreshesOverASecond(again) > 0);
		// Each product once, though the way back showed the tab twice and asked twice.
		assertEquals(5, again.getAdapter().getCount());
		assertEquals(5, goods.getAdapter().getCount());
		TextView second = goods.getChildAt(0).findViewById(R.id.fragment_good_info_second);
		waitFor(() -> second.length() > 0);

		controller.pause().stop().destroy();
		// Blanking the seconds makes any tick after destroy show up as new text.
		second.setText("");
		assertEquals(0, refreshesOverASecond(again));
		assertEquals("", second.getText().toString());
		// After destroy no receiver is left for the page-change broadcast.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent("com.oksungle.changepage")));
	}

	@Test
	public void theBannerWrapsAroundAtBothEnds() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager banner = main.findViewById(R.id.fragment_home_vp);
		assertEquals(6, banner.getAdapter().getCount());
		// The support ViewPager's listener is read from its private field, so page callbacks can
		// be driven directly without a real swipe.
		Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
		field.setAccessible(true);
		ViewPager.OnPageChangeListener swipe = (ViewPager.OnPageChangeListener) field.get(banner);
		// A drag let go before any page was selected leaves the banner where it is.
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(0, banner.getCurrentItem());
		// Six pages with copies at both ends: settling on last page 5 jumps to 1, and settling on
		// page 0 jumps to 4.
		swipe.onPageSelected(5);
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(1, banner.getCurrentItem());
		swipe.onPageSelected(0);
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(4, banner.getCurrentItem());
	}
}
