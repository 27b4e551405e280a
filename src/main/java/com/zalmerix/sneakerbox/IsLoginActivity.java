/*
 * Shows the signed-in user's email from ApplicationApp.user and, on the button tap, signs out by
 * setting loginState to noLogin, clearing the user and closing. ApplicationApp.user must be
 * non-null when this opens, because onCreate reads its email.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;

/**
 * isLogin状态界面
 */
public class IsLoginActivity extends Activity
{
	private Button btnSign;
	private TextView tvName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_login_state);
		btnSign=(Button) findViewById(R.id.sign_account_btn);
		tvName=(TextView) findViewById(R.id.layout_signState);
		tvName.setText(ApplicationApp.user.getEmail());
		btnSign.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				ApplicationApp.loginState=LoginState.noLogin;
				ApplicationApp.user=null;
				IsLoginActivity.this.finish();
			}
		});
	}
}
