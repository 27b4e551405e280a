/*
 * Shows the about layout and nothing else, with no state or listeners.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;

/**
 * About the app.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
	}
}
