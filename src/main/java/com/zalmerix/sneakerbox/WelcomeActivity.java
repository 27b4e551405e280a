/*
 * Fetches a session id through HttpHelper and stores it in ApplicationApp.SID; the success
 * callback posts to a Handler, which then runs login on the main thread. login reads the saved
 * email and password from the "sneakerboxuser" preferences. When an email is saved, it sends a GET
 * to the login URL with the SID header on a worker thread and closes the screen whatever the
 * result; with no saved email it closes at once. A failed SID request shows a dialog whose button
 * retries it, and a "com.zalmerix.close" broadcast closes the screen once a SID exists.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.http.HttpHelper;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	
	/**
	 * Created on the main thread, so handleMessage runs there; the message content is ignored and
	 * only serves to trigger login.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			login();
		}
		
		
	};
	
	
	private void login(){
		SharedPreferences sp  = getSharedPreferences("sneakerboxuser",
				ApplicationApp.MODE_PRIVATE);
		// The default "132" marks that no email is saved, and the check below excludes it, so no
		// request is sent in that case.
		String email = sp.getString("email", "132");
		String psw = sp.getString("password", "13");
		Log.i("aaa",email);
		if(email != null && email.length() > 0 && !email.equals("132")){
			String url = String.format(
					HttpHelper.BASEURL + "/userLogIn/email/%s/password/%s",
					Uri.encode(email),Uri.encode(psw));
			final HttpGet httpGet = new HttpGet(url);
			// ApplicationApp.SID is set by getSID before the handler calls login.
			httpGet.addHeader("SID",ApplicationApp.SID);
			final HttpClient httpClient = new DefaultHttpClient();
			// The request runs on its own thread, as the main thread may not wait on the network.
			new Thread() {
				public void run() {
					try {
						// The response is never read; finish is reached on success and on any
						// exception alike.
						httpClient.execute(httpGet);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						finish();
					}
				}
			}.start();
		}else{
			finish();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmerix.close");
		// The receiver is registered before the SID request starts, so a close broadcast that
		// arrives during the request is still handled.
		registerReceiver(receiver, filter);
		helper = HttpHelper.getInstance(this);
		getSID();
	}

	private HttpHelper helper;
	private void getSID(){
		helper.getUserSid(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					ApplicationApp.SID = response.getJSONObject("data").getString(
							"sid");
					handler.sendMessage(handler.obtainMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					// A response without data.sid goes to the same error dialog as a network
					// failure.
					errorListener.onErrorResponse(new VolleyError(e));
				}
			}
		}, errorListener);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ApplicationApp.SID != null) {
				finish();
			}
			// Unregisters after the first broadcast, so later close broadcasts are not received
			// even if SID was still null.
			unregisterReceiver(receiver);
		}
	};
	
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			new AlertDialog.Builder(WelcomeActivity.this).setMessage("Failed to get the data").
			setPositiveButton("cancle", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retries the whole SID request; a later success continues to login as usual.
					getSID();
					
				}
			}).show();
			
		}
	};
}
