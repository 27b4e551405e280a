/*
 * Logs a user in and keeps the result in ApplicationApp's shared user and loginState, also saving
 * the credentials to SharedPreferences. Tapping login reads the trimmed fields, shows a spinner
 * dialog, then calls HttpHelper.login. On status "OK" the callback builds the user from "data",
 * saves the credentials, marks isLogin and closes the screen. Otherwise it shows a toast. Every
 * path in the callback dismisses the dialog. Two other links open registration, which also closes
 * this screen, or the find-password screen.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;
import com.zalmerix.entity.User;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity
{
	private EditText etEmail;
	private EditText edPassword;
	private Button btLogin;
	private TextView tvReg;
	private TextView tvFindPwd;
	private HttpHelper helper;
	private ProgressDialog loadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These policies apply to the whole process and stay in force after this screen closes.
		// The thread policy only logs disk and network use on the main thread, while the VM policy
		// kills the process on a leaked SQLite object.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_login);
		helper=HttpHelper.getInstance(LoginActivity.this);
		initView();
	}
	  /**
	   * 初始化.
	   */
	private void initView()
	{
		etEmail=(EditText) findViewById(R.id.login_email);
		edPassword=(EditText) findViewById(R.id.login_password);
		btLogin=(Button) findViewById(R.id.layout_sign_login);
		tvReg=(TextView) findViewById(R.id.layout_sign_login_rg_now);
		tvFindPwd=(TextView) findViewById(R.id.layout_sign_login_find);
		
		btLogin.setOnClickListener(clickLis);
		tvReg.setOnClickListener(clickLis);
		tvFindPwd.setOnClickListener(clickLis);
	}
	/**
	 * Switch.
	 */
	private View.OnClickListener clickLis=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.layout_sign_login:
				String email=etEmail.getText().toString().trim();
				String password=edPassword.getText().toString().trim();
				// The dialog is shown before the request so the callback always has one to
				// dismiss; each tap creates a new ProgressDialog and overwrites the field.
				showLoad();
				loginMessage(email, password);
				
				break;
			case R.id.layout_sign_login_rg_now:
				Intent in=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivityForResult(in, Constants.REQUEST_CODE_REG);
				// Closing here means backing out of registration does not return to this login
				// screen.
				LoginActivity.this.finish();
				break;
			case R.id.layout_sign_login_find:
				startActivity(new Intent(LoginActivity.this, FindActivity.class));
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 加载对话框.
	 */
	private void showLoad()
	{
		// 实例化
		loadDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		loadDialog.setMax(100);
		loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		loadDialog.setCanceledOnTouchOutside(false);
		// 让ProgressDialog显示
		loadDialog.setMessage("Wait a moment...");
		loadDialog.show();
	}
	/**
	 * 登陆验证.
	 */
	public void loginMessage(final String email,final String password)
	{
		helper.login(new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				JSONObject object;
				try
				{
					// getString throws JSONException when "status" is absent, which lands in the
					// catch below and only dismisses the dialog.
					if (response.getString("status").equals("OK"))
					{
						object=response.getJSONObject("data");
						// A fresh User replaces any previous one before the fields are read. If
						// "data" lacks a field, the user stays replaced and partly filled,
						// loginState is unchanged and the screen stays open.
						ApplicationApp.user=new User();
						ApplicationApp.user.setEmail(email);
						ApplicationApp.user.setFirstName(object.getString("firstname"));
						ApplicationApp.user.setLastName(object.getString("lastname"));
						ApplicationApp.user.setNickname(object.getString("nickname"));
						ApplicationApp.user.setPassword(password);
						// Credentials are stored before loginState flips, so a later read of the
						// preferences sees the same email and password as the in-memory user.
						saveUserInfo(email, password);
						ApplicationApp.loginState=LoginState.isLogin;
						loadDialog.dismiss();
						LoginActivity.this.finish();
					}else
					{
						Toast.makeText(LoginActivity.this, "login fiald", Toast.LENGTH_LONG).show();
						loadDialog.dismiss();
					}
				} catch (JSONException e)
				{
					
					e.printStackTrace();
					loadDialog.dismiss();
				}
				
			}
		}, email, password);
	}
	/**
	 * 存入SharedPreferences.
	 */
	public void saveUserInfo(String email, String password)
	{
		// Writes to the "sneakerboxuser" file. commit writes synchronously on the calling thread,
		// so when called from the main-thread callback, the disk-write policy set in onCreate logs
		// it.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"sneakerboxuser", Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("email", email);
		editor.putString("password", password);
		editor.commit();
	}
}
