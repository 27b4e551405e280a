/*
 * Sends the trimmed email and password to HttpHelper.register and handles the JSON reply in the
 * listener. A caller that used startActivityForResult gets RESULT_CODE_REG on success and no
 * result code when the user leaves another way.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.util.Constants;

import org.json.JSONObject;

/**
 * Creates an account on the server from an email and a password.
 */
public class RegisterActivity extends Activity {
	private EditText etAccount;
	private EditText etPwd;
	private Button btnRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_register);
		etAccount = (EditText) findViewById(R.id.register_account);
		etPwd = (EditText) findViewById(R.id.register_pwd);
		btnRegister = (Button) findViewById(R.id.layout_register_btn);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inputs are trimmed but not checked, so empty strings go to the server as
				// they are.
				register(etAccount.getText().toString().trim(), etPwd.getText()
						.toString().trim());
			}
		});
	}

	/**
	 * An OK reply ends the screen with RESULT_CODE_REG; any other reply leaves it open.
	 */
	private void register(String email, String password) {
		HttpHelper.getInstance(this).register(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// optString gives no null, so a reply without status simply counts as a failure.
				// The comparison is case-sensitive.
				if ("OK".equals(response.optString("status"))) {
					Toast.makeText(RegisterActivity.this, "register success",
							Toast.LENGTH_SHORT).show();
					// setResult must come before finish, or the result would not reach the caller.
					setResult(Constants.RESULT_CODE_REG);
					finish();
				} else {
					Toast.makeText(RegisterActivity.this, "register failed",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, email, password);
	}
}
