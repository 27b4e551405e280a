/*
 * Switches between the completed and unpaid order lists with a radio group. Each change replaces
 * whatever is in tab_content with a new fragment, so no list is kept between switches.
 */
package com.zalmerix.sneakerbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.zalmerix.fragment.CompletedFragment;
import com.zalmerix.fragment.UnpaidFragment;

/**
 * The user's orders: the unpaid and completed tabs each load their list into tab_content.
 */
public class OrderListActivity extends FragmentActivity {
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_confirmation);
		rg = (RadioGroup) findViewById(R.id.order_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the completed button, including the -1 that clearCheck
				// reports, shows the unpaid list.
				if (checkedId == R.id.order_rb_complted) {
					showTab(new CompletedFragment());
				} else {
					showTab(new UnpaidFragment());
				}
			}
		});
		// Checking after the listener is set fires the listener once, so the unpaid list loads on
		// start. Without this call tab_content would stay empty until the user taps a tab.
		rg.check(R.id.order_rb_unpaid);
	}

	private void showTab(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tab_content, fragment).commit();
	}
}
