/*
 * Displays the layout_sign_findpassword screen opened from the login page's find link, with no
 * views bound.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;

public class FindActivity extends Activity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_findpassword);
    }
}
