/*
 * Edits a shipping address, prefilled from the user's newest saved address. Save reads the trimmed
 * fields and appends a new Address to the user's list. It then posts that address to the server on
 * a background thread and leaves at once, either opening CheckOutActivity or returning RESULT_OK,
 * with a one-line summary either way. The country field opens SelectCountryActivity, and its -3
 * result sets countryId and the shown name. The address must be appended before the post starts,
 * because postUserAddressInfo attaches the server's id to the last entry in the list.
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

public class UserAddressInfoActivity extends Activity{
    private EditText edit_address,edit_firstname,edit_lastname,edit_postcode,
        edit_city,edit_state,edit_country,edit_telephone;
    private TextView textView_save , textView_title;
    /**
     * Server endpoint for a new address, built on HttpHelper.BASEURL.
     */
    private String postUrl = HttpHelper.BASEURL + "/addUserAddress";
    /**
     * Request code for the country picker. onActivityResult switches only on the result code, so
     * this value is never compared.
     */
    private int REQUESTCODE_ADDRESS = 100 ;
    private final int RESULT_CHECKOUT_S = RESULT_OK;
    /**
     * Must equal the result code SelectCountryActivity sends.
     */
    private final int RESULTCODE_ADDRESS = -3;
    private String shippingAddress = null;
    /**
     * Country id sent to the server. The prefill sets it and the picker replaces it.
     */
    private String countryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraddress);
        // Views are looked up before initView fills them, and the listeners are attached after.
        init();
        initView();
        edit_country.setOnClickListener(mTextClickListener);
        textView_save.setOnClickListener(mTextClickListener);
    }

    private void init(){
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_firstname = (EditText) findViewById(R.id.edit_firstname);
        edit_lastname = (EditText) findViewById(R.id.edit_lastname);
        edit_postcode = (EditText) findViewById(R.id.edit_postcade);
        edit_city = (EditText) findViewById(R.id.edit_city);
        edit_state = (EditText) findViewById(R.id.edit_state);
        edit_country = (EditText) findViewById(R.id.edit_country);
        edit_telephone = (EditText) findViewById(R.id.edit_telephone);
        textView_save = (TextView) findViewById(R.id.textview_save);
        textView_title = (TextView) findViewById(R.id.textView_title);
    }

    /**
     * Returns the "hasAddress" extra. The save click calls equals on it, so callers must always
     * set it.
     */
    public String getIntentData(){
        return getIntent().getStringExtra("hasAddress");
    }

    private void initView(){
        // The fields are prefilled only when at least one address exists; otherwise they start
        // empty.
        if (ApplicationApp.user.getAddressList().size()>0 ){
            int newestIndex = ApplicationApp.user.getAddressList().size()-1 ;
            edit_address.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryStreetAddress());
            edit_firstname.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryFirstname());
            edit_lastname.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryLastname());
            edit_postcode.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryPostcode());
            edit_city.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryCity());
            edit_state.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryState());
            // The country field shows the stored country id until the picker replaces it with a
            // name.
            edit_country.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryCountryId());
            countryId = ApplicationApp.user.getAddressList().get(newestIndex).getEntryCountryId();
            edit_telephone.setText(ApplicationApp.user.getAddressList().get(newestIndex).getEntryPhone());
        }
        textView_title.setText("Address");
    }

    private View.OnClickListener mTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.textview_save:
                    String firstname = edit_firstname.getText().toString().trim();
                    String lastname = edit_lastname.getText().toString().trim();
                    String postcode = edit_postcode.getText().toString().trim() ;
                    String city = edit_city.getText().toString().trim() ;
                    String state = edit_state.getText().toString().trim() ;
                    String address = edit_address.getText().toString().trim() ;
                    String telephone = edit_telephone.getText().toString().trim() ;
                    // Typed country text is ignored. countryId is the prefilled address's, or the
                    // picker's once it is used; null if neither gave one.
                    // Joined with spaces: first, last, phone, city, street, state. Postcode and
                    // country are left out, e.g. "Ann Lee 555 Paris 1 Rue IDF".
                    shippingAddress = firstname + " " + lastname + " " + telephone + " " + city + " " + address + " " + state ;
                    Address userAddress = new Address() ;
                    userAddress.setEntryCity(city);
                    userAddress.setEntryCountryId(countryId);
                    userAddress.setEntryFirstname(firstname);
                    userAddress.setEntryLastname(lastname);
                    userAddress.setEntryPhone(telephone);
                    userAddress.setEntryPostcode(postcode);
                    userAddress.setEntryState(state);
                    userAddress.setEntryStreetAddress(address);
                    // Added locally whatever the server later answers. Being last in the list
                    // makes it the entry postUserAddressInfo gives the id to.
                    ApplicationApp.user.getAddressList().add(userAddress);

                    // Returns at once. The navigation below does not wait, so the new entry may
                    // still have no address_book_id when the next screen reads it.
                    postUserAddressInfo(firstname , lastname , postcode , city , state , address , countryId , telephone);
                    // "false" starts CheckOutActivity. Any other value hands the summary back to
                    // the caller with RESULT_OK.
                    if (getIntentData().equals("false")) {

                        Intent in = new Intent(UserAddressInfoActivity.this, CheckOutActivity.class);
                        in.putExtra("userInfo", shippingAddress);
                        startActivity(in);
                        finish();
                    }else {
                        Intent intentData = new Intent();
                        intentData.putExtra("userInfo",shippingAddress);
                        setResult(RESULT_CHECKOUT_S,intentData);
                        finish();
                    }
                    break;
                case R.id.edit_country:
                    Intent intent = new Intent(UserAddressInfoActivity.this, SelectCountryActivity.class);
                    // The picker answers with RESULTCODE_ADDRESS, which onActivityResult handles.
                    startActivityForResult(intent, REQUESTCODE_ADDRESS);
                    break;
            }
        }
    };

    /**
     * Posts the address as a form with the SID header. Only an HTTP 200 with status "OK" stores
     * the returned address_book_id, on the newest entry, the one just added. Exceptions are only
     * printed.
     */
    private void postUserAddressInfo(final String firstname, final String lastname, final String postcode, final String city, final String state, final String address, final String country, final String telephone) {
        // Read on the calling thread before the thread starts, so an address added later cannot
        // take this reply's id.
        final Address newAddress = ApplicationApp.user.getAddressList().get(ApplicationApp.user.getAddressList().size() - 1);
        new Thread(){
            public void run() {
                final HttpPost post = new HttpPost(postUrl);
                HttpClient client = new DefaultHttpClient();
                // The session id from ApplicationApp goes in a "SID" header, not in the form body.
                post.addHeader("SID", ApplicationApp.SID);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                try {
                    params.add(new BasicNameValuePair("entry_firstname", firstname));
                    params.add(new BasicNameValuePair("entry_lastname", lastname));
                    params.add(new BasicNameValuePair("entry_postcode", postcode));
                    params.add(new BasicNameValuePair("entry_city", city));
                    params.add(new BasicNameValuePair("entry_state", state));
                    params.add(new BasicNameValuePair("entry_street_address", address));
                    params.add(new BasicNameValuePair("entry_phone", telephone));
                    params.add(new BasicNameValuePair("entry_country_id", country));
                    params.add(new BasicNameValuePair("entry_gender", "M"));
                    // The fields are sent form-encoded; the gender is always "M", as on the
                    // payment screen.
                    post.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = client.execute(post);
                    // Any status other than 200 is ignored, and the address keeps no id.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        String json = EntityUtils.toString(entity);
                        JSONObject object = new JSONObject(json);
                        if (object.getString("status").equals("OK")) {
                            // Written to the address just added, the newest one, whose id
                            // SecuredPaymentActivity sends as address_book_id.
                            newAddress.setAddressBookId(object.getString("address_book_id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the picker's -3 code is handled. Back from the picker gives RESULT_CANCELED and
        // changes nothing.
        switch (resultCode) {
            case RESULTCODE_ADDRESS:
                String countryName = data.getStringExtra("countryName");
                // Replaces the prefilled id, so the next save sends the picked country.
                countryId = data.getStringExtra("countryId");
                edit_country.setText(countryName);
                break;
        }
    }
}
