/*
 * Robolectric test that starts MainActivity and checks three things: that it launches the welcome
 * screen, that the pager has four pages and starts on home, and that the radio group and the pager
 * follow each other in both directions.
 */
package com.zalmerix;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: also the README's start command. */
public class MainActivityTest extends ShopTest {

	@Test
	public void startsWithFourTabsThatFollowThePager() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		RadioGroup rg = activity.findViewById(R.id.main_rg);
		ViewPager vp = activity.findViewById(R.id.main_vp);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(R.id.main_rb_home, rg.getCheckedRadioButtonId());
		rg.check(R.id.main_rb_cart);
		// The cart button maps to page 3, the last of the four.
		assertEquals(3, vp.getCurrentItem());
		vp.setCurrentItem(1);
		// Paging programmatically must update the radio group too, so page 1 checks the category
		// button.
		assertEquals(R.id.main_rb_category, rg.getCheckedRadioButtonId());
	}
}
