package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.GridView;

import com.zalmerix.ShopTest;
import com.zalmerix.sneakerbox.GoodsDetailesActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends ShopTest {

	@Test
	public void onSaleGridAndRecommendedPagesFillFromTheServerAndOpenDetails() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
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
		assertEquals(86399 - now.hour * 3600 - now.minute * 60 - now.second, left, 2);
		page.findViewById(R.id.fragment_good_info_ll).performClick();
		assertEquals(GoodsDetailesActivity.class.getName(), nextStarted().getComponent()
				.getClassName());
	}

	@Test
	public void theBannerWrapsAroundAtBothEnds() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager banner = main.findViewById(R.id.fragment_home_vp);
		assertEquals(6, banner.getAdapter().getCount());
		Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
		field.setAccessible(true);
		ViewPager.OnPageChangeListener swipe = (ViewPager.OnPageChangeListener) field.get(banner);
		swipe.onPageSelected(5);
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(1, banner.getCurrentItem());
		swipe.onPageSelected(0);
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(4, banner.getCurrentItem());
	}
}
