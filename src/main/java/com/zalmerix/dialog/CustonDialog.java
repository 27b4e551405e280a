/*
 * Shows the coupons layout and closes itself when its ok button is tapped. It sets no result, so
 * whoever opens it learns nothing about how it was dismissed.
 */
package com.zalmerix.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmerix.sneakerbox.R;

/**
 * The coupons dialog of the Me tab, an Activity with a dialog theme.
 */
public class CustonDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_coupons);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
