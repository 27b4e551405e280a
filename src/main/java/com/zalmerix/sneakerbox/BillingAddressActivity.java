/*
 * Lets the user edit a billing address, prefilled from the first entry of the shared user's
 * address list. Saving appends a new Address to that list and starts a background form post of the
 * same fields. It then returns a one-line summary to the caller under the result code -3 and
 * finishes. The post runs on its own thread after the screen is gone. When the server confirms,
 * the post writes the returned address book id onto the entry that the save appended.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.Address;
import com.zalmerix.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BillingAddressActivity extends Activity{
	private EditText edit_address;
	private EditText edit_firstname;
	private EditText edit_lastname;
	private EditText edit_city;
	private EditText edit_state;
	private EditText edit_telephone;
	private TextView textView_save;
	private TextView textView_title;

	/**
	 * Built once per instance from HttpHelper.BASEURL, so the endpoint uses whatever value that
	 * base holds when the screen is created.
	 */
	private String postUrl = HttpHelper.BASEURL + "/addUserAddress";
	
	/**
	 * Must equal RESULT_CHECKOUT_B in CheckOutActivity, which routes -3 to its billing label only;
	 * RESULT_OK would be read there as a shipping result and would overwrite both labels.
	 */
	private int RESULT_CHECKOUT_B = -3;
	/**
	 * Stays null until Save is pressed, then holds the summary sent back to the caller.
	 */
	private String billingAddress = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billingaddress);
		// init must run first, because initView writes into the views that init looks up.
		init();
		initView();
		
		textView_save.setOnClickListener(onClick);
	}
	
	private void init() {
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_firstname = (EditText) findViewById(R.id.edit_firstname);
		edit_lastname = (EditText) findViewById(R.id.edit_lastname);
		edit_city = (EditText) findViewById(R.id.edit_city);
		edit_state = (EditText) findViewById(R.id.edit_state);
		edit_telephone = (EditText) findViewById(R.id.edit_telephone);

		textView_save = (TextView) findViewById(R.id.textview_save);
		textView_title = (TextView) findViewById(R.id.textView_title);
	}

	private void initView() {
		
		// Requires a non-empty address list on ApplicationApp.user: get(0) throws on an empty list
		// and the screen fails to open. Each field reads entry 0 again, and Save never replaces
		// that entry.
		edit_address.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryStreetAddress());
		edit_firstname.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryFirstname());
		edit_lastname.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryLastname());
		edit_city.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryCity());
		edit_state.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryState());
		edit_telephone.setText(ApplicationApp.user.getAddressList().get(0)
				.getEntryPhone());
		textView_title.setText("Billing Address");
}
	
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview_save:
				String firstname = edit_firstname.getText().toString().trim();
				String lastname = edit_lastname.getText().toString().trim();
				String city = edit_city.getText().toString().trim();
				String state =  edit_state.getText().toString().trim();
				String address = edit_address.getText().toString().trim();
				String telephone =  edit_telephone.getText().toString().trim();
				
				// Joins the trimmed fields in this order, with one space between each: first name,
				// last name, phone, city, street, state. Empty fields still add their separator,
				// so a blank field shows as a double space.
				billingAddress = firstname+ " " + lastname + " " + telephone+" "+ city +" "+ address+" "+state;

				Address userAddress=new Address();
				userAddress.setEntryCity(city);
				userAddress.setEntryFirstname(firstname);
				userAddress.setEntryLastname(lastname);
				userAddress.setEntryPhone(telephone);
				userAddress.setEntryState(state);
				userAddress.setEntryStreetAddress(address);
				// Appended at the end, so entry 0, which prefills this screen, stays the earlier
				// address; the server id goes to this new entry.
				ApplicationApp.user.getAddressList().add(userAddress);
				
				
				// Called after the add above, because postUserAddressInfo takes the list's last
				// entry as the one that receives the server id.
				postUserAddressInfo(firstname,lastname,city,state,address,telephone);
				
				// Returns without waiting for the post, so the caller gets the summary even if the
				// server later rejects the address.
				Intent intentData = new Intent();
				intentData.putExtra("userInfo",billingAddress);
				setResult(RESULT_CHECKOUT_B, intentData);
				finish();
				
				break;
			}

		}
	};
	
	/**
	 * Sends the fields form-encoded with the SID header on a new thread. Only an HTTP 200 whose
	 * JSON status is "OK" stores address_book_id on the newest entry, the one just added. Network,
	 * parse and missing-key errors are printed and dropped.
	 */
	private void postUserAddressInfo(final String firstname,final String lastname,final String city,final String state,final String street_address,final String phone){
		// Read here on the calling thread before the worker starts, so the id lands on this entry
		// even if another address is appended while the request is in flight.
		final Address newAddress = ApplicationApp.user.getAddressList().get(ApplicationApp.user.getAddressList().size() - 1);
		new Thread(){
			public void run(){
				HttpPost post = new HttpPost(postUrl);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				// ApplicationApp.SID is read when the thread runs, not when Save is pressed.
				post.addHeader("SID", ApplicationApp.SID);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair(
							"entry_firstname", firstname));
					params.add(new BasicNameValuePair(
							"entry_lastname", lastname));
					params.add(new BasicNameValuePair(
							"entry_city", city));
					params.add(new BasicNameValuePair(
							"entry_state", state));
					params.add(new BasicNameValuePair(
							"entry_street_address", street_address));
					params.add(new BasicNameValuePair(
							"entry_phone", phone));
					
					// The six fields travel as entry_* form pairs in one body, with the values as
					// the caller trimmed them.
					post.setEntity(new UrlEncodedFormEntity(params));
					response = client.execute(post);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = response.getEntity();
						String json = EntityUtils.toString(entity);
						JSONObject object = new JSONObject(json);
						if (object.getString("status").equals("OK")) {
							// This write happens on the worker thread, directly into the shared
							// list entry.
							newAddress
									.setAddressBookId(
											object.getString("address_book_id"));
						}
					}
				} catch (Exception e) {
					// The caller has already finished, so a failure only leaves the appended entry
					// without an address book id.
					e.printStackTrace();
				}
			};
		}.start();
	}
}
