/*
 * Shows the signed-in user's cart and drives checkout. When the host activity is created, it
 * builds the HTTP helper, empties the shared ApplicationApp.cart and requests the cart. The reply
 * is parsed into that shared cart. The list, total and checkout button are wired up only if the
 * cart holds items; otherwise the cart layout is hidden. Minus, plus and delete taps send a server
 * request and change the local list at once, and the handler given to those requests closes the
 * dialog and refreshes the adapter. Checkout first reloads the user's addresses, then opens the
 * checkout screen with the first address or the address form.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.adapter.FragmentCartLVAdapter;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.Address;
import com.zalmerix.entity.Cart;
import com.zalmerix.entity.SizeOption;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.CheckOutActivity;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.UserAddressInfoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment {
	private ListView lv;
	private Activity activity;
	private FragmentCartLVAdapter adapter;
	private TextView tvmoney;
	private Button btnCheckOut;
	private Context context;
	/**
	 * This container is made visible when the parsed cart has items and hidden when it is empty.
	 */
	private RelativeLayout layout;
	/**
	 * loadDialog replaces this on every call, and each handler or reply dismisses whichever dialog
	 * is current.
	 */
	private ProgressDialog dialog;
	private HttpHelper helper;
	/**
	 * Receives the messages from the cart update and delete requests. It closes the progress
	 * dialog and gives the adapter the shared cart list, which myOnClick has already changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			adapter.setCartInfoList(ApplicationApp.cart.getCartList());
		}
	};
	/**
	 * Runs after the address reply is parsed. If there is at least one address, it passes the
	 * first one to the checkout screen as a single space-joined string. If there are none, it
	 * opens the address form with hasAddress set to the string "false".
	 */
	private Handler checkAddress = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (ApplicationApp.user.getAddressList().size() > 0) {
				Intent in = new Intent(getActivity(),
						CheckOutActivity.class);
				in.putExtra("userInfo", getShippingAddress());
				startActivity(in);
			} else {
				Intent intent = new Intent(getActivity(),
						UserAddressInfoActivity.class);
				intent.putExtra("hasAddress", "false");
				startActivity(intent);
			}

		};
	};

	/**
	 * The checkout button handler. It shows the dialog, fetches the address book and posts to
	 * checkAddress after the try block. That post happens even when parsing threw, so the dialog
	 * is still closed and any addresses added before the failure are kept.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadDialog();
			// The user's address list is refilled with the parsed addresses, so a second checkout
			// adds none twice.
			helper.getUserAddress(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject object) {
					try {
						JSONArray array = object.getJSONArray("data");
						ApplicationApp.user.getAddressList().clear();
						for (int i = 0; i < array.length(); i++) {
							Address address = new Address();
							address.setAddressBookId(array.getJSONObject(i)
									.getString("address_book_id"));
							address.setEntryGender(array.getJSONObject(i)
									.getString("entry_gender"));
							address.setEntryFirstname(array.getJSONObject(i)
									.getString("entry_firstname"));
							address.setEntryLastname(array.getJSONObject(i)
									.getString("entry_lastname"));
							address.setEntryStreetAddress(array.getJSONObject(i)
									.getString("entry_street_address"));
							address.setEntryPostcode(array.getJSONObject(i)
									.getString("entry_postcode"));
							address.setEntryCity(array.getJSONObject(i)
									.getString("entry_city"));
							address.setEntryState(array.getJSONObject(i)
									.getString("entry_state"));
							address.setEntryCountryId(array.getJSONObject(i)
									.getString("entry_country_id"));
							address.setEntryPhone(array.getJSONObject(i)
									.getString("entry_phone"));
							address.setCustomersEmailAddress(array
									.getJSONObject(i).getString(
											"customers_email_address"));
							ApplicationApp.user.getAddressList().add(address);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					checkAddress.sendMessage(checkAddress.obtainMessage());
				}
			});

		}
	};

	/**
	 * Needs context, which onActivityCreated sets; each caller leaves the dismissal to a handler
	 * or a reply listener.
	 */
	private void loadDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("Wait a moment");
		dialog.show();
	}

	/**
	 * context and helper must be set before getCartPro, because getCartPro calls helper.
	 */
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = getActivity();
		this.context = activity;
		helper = HttpHelper.getInstance(context);
		// Looked up on the activity rather than on the fragment's own view; onActivityCreated runs
		// after onCreateView, so the inflated layout is already attached.
		layout = (RelativeLayout) activity
				.findViewById(R.id.fragment_cart_menu);
		getCartPro();
	}

	/**
	 * Called only from the cart reply, and only when the cart has items. It looks up the views on
	 * the activity, builds a new adapter over the shared cart list and shows the total. Each call
	 * replaces the adapter and sets the checkout listener again.
	 */
	private void init() {
		
		tvmoney = (TextView) activity.findViewById(R.id.fragment_cart_tvmoney);
		btnCheckOut = (Button) activity
				.findViewById(R.id.fragment_cart_tvbtncheckout);
		adapter = new FragmentCartLVAdapter(context, ApplicationApp.cart.getCartList(),mListener);
		lv = (ListView) activity.findViewById(R.id.fragment_cart_lv);
		// These null checks let init go on when the layout lacks one of the views.
		if (lv != null) {
			lv.setAdapter(adapter);
		}
		if (ApplicationApp.cart != null && tvmoney != null) {
			// The total gets a "$" prefix here, as in setTotalMoney.
			tvmoney.setText("$" + ApplicationApp.cart.getCartTotal());
		}
		if (btnCheckOut != null) {
			btnCheckOut.setOnClickListener(listener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's own layout_ parameters are not applied.
		return inflater.inflate(R.layout.fragment_cart, null);
	}

	/**
	 * Handles the minus, plus and delete buttons of a cart row. The row's quantity and quote item
	 * id are read before the switch. The request is sent with the new value and the local list is
	 * changed right away, so the total set below already reflects the tap. Example: with qty 2,
	 * plus sends 3 and stores 3, while minus sends 1 and stores 1.
	 */
	private FragmentCartLVAdapter.MyOnClickListener mListener = new FragmentCartLVAdapter.MyOnClickListener() {

		public void myOnClick(int position, View v) {
			loadDialog();
			Integer num = ApplicationApp.cart.getCartList().get(position)
					.getQty();
			Integer quoteItemId = ApplicationApp.cart.getCartList().get(position)
					.getQuoteItemId();
			switch (v.getId()) {
			case R.id.fragment_cart_item_jian:
				CartFragment.this.helper
						.updateProductToCart(quoteItemId, num - 1, handler);
				ApplicationApp.cart.getCartList().get(position).setQty(num - 1);
				break;
			case R.id.fragment_cart_item_add:
				CartFragment.this.helper
						.updateProductToCart(quoteItemId, num + 1, handler);
				ApplicationApp.cart.getCartList().get(position).setQty(num + 1);
				break;
			case R.id.fragment_cart_listview_item_delete:
				CartFragment.this.helper.deleteProductFromCart(quoteItemId, handler);
				// Removing by position shifts every later row up by one in the shared list.
				ApplicationApp.cart.getCartList().remove(position);
				break;
			}
			// Read after the local change and shown with a "$" prefix.
			setTotalMoney(ApplicationApp.cart.getCartTotal());
		}
	};

	/**
	 * Relies on tvmoney, which init sets.
	 */
	public void setTotalMoney(String money) {
		tvmoney.setText("$" + money);
	}

	/**
	 * Does nothing when no user is signed in. Otherwise it creates the shared cart if it is
	 * missing and empties it before the request, so no stale items stay in it while the reply is
	 * pending. The user's email and password are sent with the cart request.
	 */
	public void getCartPro() {
		if (ApplicationApp.user != null) {
			if (ApplicationApp.cart == null) {
				ApplicationApp.cart = new Cart();
			}
			ApplicationApp.cart.getCartList().clear();
			helper.getAppCart(new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject object) {
					try {
							CartFragment.this.getCartItem(object);
							// The layout is shown and init runs only when at least one item was
							// parsed; an empty result hides the layout instead.
							if (ApplicationApp.cart != null && ApplicationApp.cart.getCartList().size() > 0) {
								if (layout.getVisibility() == View.GONE) {
									layout.setVisibility(View.VISIBLE);
								}
								init();
							}else{
									layout.setVisibility(View.GONE);
								}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
			}, ApplicationApp.user.getEmail(), ApplicationApp.user.getPassword());
		}
	}

	/**
	 * Rebuilds the shared cart list from the reply. The user's points are stored before the status
	 * check, so they update even when status is not "OK"; in that case the list stays empty.
	 * quote_item_id arrives as a string and is converted with Integer.valueOf, so "57" becomes 57.
	 */
	private void getCartItem(JSONObject object) throws JSONException {
		ApplicationApp.cart.getCartList().clear();
		ApplicationApp.user.setPoints(object.getInt("point"));
		if(!object.getString("status").equals("OK")){
			return;
		}else{
			JSONArray array = object.getJSONArray("cartInfo");
			for (int i = 0; i < array.length(); i++) {
				// CartInfo is an inner class, so each item is created through a new Cart instance
				// that is used only for this.
				Cart.CartInfo info = new Cart().new CartInfo();
				info.setQuoteItemId(Integer.valueOf(array.getJSONObject(i)
						.getString("quote_item_id")));
				info.setProductId(array.getJSONObject(i).getString("productID"));
				info.setProductImg(array.getJSONObject(i).getString(
						"productImage"));
				info.setProductName(array.getJSONObject(i).getString(
						"productName"));
				info.setProductPrice(array.getJSONObject(i).getString(
						"productPrice"));
				info.setQty(array.getJSONObject(i).getInt("qty"));
				
				// Any failure while reading sizeInfo or its entry "1" is caught and ignored. The
				// item is still added, with no size option set.
				try {
					JSONObject sizeObject = array.getJSONObject(i).getJSONObject("sizeInfo");
					SizeOption so = new SizeOption();
					so.setOptionName(sizeObject.getJSONObject("1").getString("selectOptionDisplay"));
					so.setOptionValue(sizeObject.getJSONObject("1").getInt("selectOptionValue"));
					info.setSizeOption(so);
				} catch (Exception e) {
				}
				ApplicationApp.cart.getCartList().add(info);
			}
		}
			
		
	}

	/**
	 * Uses only the first saved address, so checkAddress calls this only when the list is
	 * non-empty. It joins first name, last name, phone, city, street and state with single spaces.
	 * Example: the values A, B, 1, C, D and E give "A B 1 C D E". A null field appears as "null".
	 */
	private String getShippingAddress() {
		String edit_address = ApplicationApp.user.getAddressList().get(0)
				.getEntryStreetAddress();
		String edit_firstname = ApplicationApp.user.getAddressList().get(0)
				.getEntryFirstname();
		String edit_lastname = ApplicationApp.user.getAddressList().get(0)
				.getEntryLastname();
		String edit_city = ApplicationApp.user.getAddressList().get(0)
				.getEntryCity();
		String edit_state = ApplicationApp.user.getAddressList().get(0)
				.getEntryState();
		String edit_telephone = ApplicationApp.user.getAddressList().get(0)
				.getEntryPhone();
		String shippingAddress = edit_firstname + " " + edit_lastname + " "
				+ edit_telephone + " " + edit_city + " " + edit_address + " "
				+ edit_state;
		return shippingAddress;
	}
}
