/*
 * Displays the static layout_return_policy screen; nothing on it is bound or handled in code.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;

/**
 * 返回 policy.
 */
public class PolicyActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_return_policy);
	}
	
}
