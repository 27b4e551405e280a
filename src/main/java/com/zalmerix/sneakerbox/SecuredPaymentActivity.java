/*
 * Takes cardholder name and card details, checks each field in turn and then charges the order.
 * With no orderId it builds a new one-step order from the form and the newest saved address, after
 * a points update first when points are used. With an orderId it captures payment for that order
 * only. Both requests end in the handler, which reads "status" and "orderNo", dismisses the
 * progress dialog, opens PadResultActivity with a padresult flag and finishes this screen.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.Address;
import com.zalmerix.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecuredPaymentActivity extends Activity {
	private Button btnCheckOut;
	private TextView tvFirstName,tvLastName,tvCardNo,tvYear,tvMonth,tvCVV;
	private HttpHelper helper;
	/**
	 * Chooses the path: null or empty means create a new order, anything else means capture that
	 * order.
	 */
	private String orderId;
	private boolean isUsePoint;
	/**
	 * Points to apply. Only read when isUsePoint is true; the default from the "applyPoints" extra
	 * is 0.
	 */
	private int point;
	/**
	 * Set by loadDialog on each valid click and dismissed in the handler once a reply arrives.
	 */
	private ProgressDialog dialog;

	private void loadDialog() {
		// Each call builds a new dialog and overwrites the field, so the handler dismisses the
		// most recent one.
		dialog=new ProgressDialog(this);
		dialog.setMessage("Wait a moment");
		dialog.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secured_payment);
		helper=HttpHelper.getInstance(this);
		tvFirstName=(TextView) findViewById(R.id.secured_payment_first);
		tvLastName=(TextView) findViewById(R.id.secured_payment_last);
		tvCardNo=(TextView) findViewById(R.id.secured_payment_cardno);
		tvYear=(TextView) findViewById(R.id.secured_payment_year);
		tvMonth=(TextView) findViewById(R.id.secured_payment_mondth);
		tvCVV=(TextView) findViewById(R.id.secured_payment_cvv);
		btnCheckOut=(Button) findViewById(R.id.secured_payment_checkout);
		// The extras are read once here and fix the path for every later click.
		Intent in=getIntent();
		orderId=in.getStringExtra("orderId");
		isUsePoint=in.getBooleanExtra("isUsePoint", false);
		point=in.getIntExtra("applyPoints", 0);
		btnCheckOut.setOnClickListener(listener);
		
	}
	
	/**
	 * Created with no Looper argument during field initialisation, so it is bound to the main
	 * thread. handleMessage can therefore dismiss the dialog and start an activity.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Both paths put a JSONObject in msg.obj. The new-order path relies on
			// saveOneStepOrder doing this itself.
			JSONObject json=(JSONObject)msg.obj;
			Log.i("aaa", json.toString());
			try {
				// If "status" is missing, the JSONException is only printed, and the dialog stays
				// up and the screen stays open.
				String state=json.getString("status");
				dialog.dismiss();
				Intent in=new Intent(SecuredPaymentActivity.this, PadResultActivity.class);
				Log.i("aaa", state);
				// Only the exact status "ERR" counts as failure. Any other value, such as "OK",
				// gives padresult true.
				if(state.equals("ERR")){
					in.putExtra("padresult", false);
				}else{
					in.putExtra("padresult", true);
				}
				// The result screen gets the server's orderNo, not the orderId extra; a missing
				// orderNo throws before startActivity.
				in.putExtra("orderId", json.getString("orderNo"));
				startActivity(in);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	private View.OnClickListener listener=new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {

			String first=tvFirstName.getText().toString();
			String last=tvLastName.getText().toString();
			String cardNo=tvCardNo.getText().toString();
			String month=tvMonth.getText().toString();
			String year=tvYear.getText().toString();
			String cvv=tvCVV.getText().toString();
			// The checks run in the order first, last, card, month, year, cvv. The first empty
			// field shows its toast and nothing is sent.
			if(first!=null&&first.length()>0){
				if(last!=null&&last.length()>0){
					if(cardNo!=null&&cardNo.length()>0){
						if(month!=null&&month.length()>0){
							if(year!=null&&year.length()>0){
								if(cvv!=null&&cvv.length()>0){
									// Shown before any request is made, so the handler always has
									// a dialog to dismiss.
									loadDialog();
									// Empty or absent orderId creates a new order from the form
									// plus the saved address. Otherwise the existing order is
									// charged.
									if(orderId==null||orderId.length()<=0){
										// addressCount-1 is the newest address, e.g. 3 addresses
										// read index 2. An empty list throws here.
										int addressCount=ApplicationApp.user.getAddressList().size();
										
										// Final so the points listener below can still send it
										// after the update replies.
										final Map<String,String> fields=new HashMap<String, String>();
										// address_book_id and the entry_ fields all come from the
										// newest address, on which the address screens store the
										// id the server returns.
										fields.put("address_book_id", ApplicationApp.user.getAddressList().get(addressCount-1).getAddressBookId()+"");
										fields.put("cardNo", cardNo);
										fields.put("expirationMonth", month);
										fields.put("expirationYear", year);
										fields.put("cvv", cvv);
										fields.put("entry_state", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryState());
										fields.put("entry_gender", "M");
										// The names come from this form, not from the saved
										// address.
										fields.put("entry_firstname", first);
										fields.put("entry_lastname", last);
										fields.put("entry_street_address", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryStreetAddress());
										fields.put("entry_postcode", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryPostcode());
										fields.put("entry_city", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryCity());
										fields.put("entry_country_id", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryCountryId());
										Log.i("aaa", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryCountryId()+"");
										
										fields.put("entry_phone", ApplicationApp.user.getAddressList().get(addressCount-1).getEntryPhone());
										// Only the address id is logged: names, card, address and
										// phone stay out of the system log.
										Log.i("aaa","address_book_id"+ApplicationApp.user.getAddressList().get(addressCount-1).getAddressBookId());
										// The handler is passed straight in, so this reply must
										// arrive as a Message carrying a JSONObject. With points,
										// the order is sent once the points update has replied.
										if(isUsePoint) helper.appUpdatePoint(new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(JSONObject response) {
												Log.i("aaa", response.toString());
												helper.saveOneStepOrder(fields, handler);
											}
										}, point);
										else helper.saveOneStepOrder(fields, handler);
									}else{
										// A capture sends only the order id and the card fields;
										// no address goes with it.
										Map<String,String> map=new HashMap<String, String>();
										map.put("orderId", orderId+"");
										map.put("cardNo", cardNo);
										map.put("expirationMonth", month);
										map.put("expirationYear", year);
										map.put("cvv", cvv);
										// The Volley reply is wrapped in a Message so that one
										// handler ends both paths the same way.
										helper.doCapture(map, new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												Message msg=handler.obtainMessage();
												msg.obj=response;
												handler.sendMessage(msg);
												
											}
										});
									}
								}else{
									Toast.makeText(SecuredPaymentActivity.this, "Please enter the cvv", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(SecuredPaymentActivity.this, "Please enter the year", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(SecuredPaymentActivity.this, "Please enter the month", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(SecuredPaymentActivity.this, "Please enter the cartno", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(SecuredPaymentActivity.this, "Please enter the lastname", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SecuredPaymentActivity.this, "Please enter the firstname", Toast.LENGTH_SHORT).show();
			}
		
	}};
}
