/*
 * Displays the static layout_privacy_policy screen, with no views bound and no events handled.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyActivity extends Activity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_policy);
    }
}
