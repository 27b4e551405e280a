/*
 * Shows an order confirmation built from the shared cart and user: address labels from the
 * launching intent, item count and total from ApplicationApp.cart, and the user's points. Tapping
 * an address label opens the shipping or billing editor, and the label updates from the editor's
 * result code. Apply turns the entered points into a dollar discount at ten points per dollar.
 * Each time, it recomputes the shown total from the original cart total. Checkout hands the points
 * choice to SecuredPaymentActivity and closes this screen.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmerix.app.ApplicationApp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CheckOutActivity extends Activity {
	private TextView tv_title;
	private TextView tv_billingAddress;
	private TextView tv_shippingAddress;
	private TextView tv_total_points_user;
	private EditText edit_points;
	private TextView tv_apply;
	private TextView tv_subtotal;
	private TextView tv_discount;
	private TextView tv_totalamount;
	private TextView tv_productnum;
	private TextView tv_total_price_bottom;
	private TextView tv_sneaker_points;
	private TextView tv_points_us;
	private TextView tv_checkout;

	/**
	 * Sent as isUsePoint at checkout; once set to true it is never cleared.
	 */
	private boolean is_usepoints = false;

	/**
	 * Points taken by the last Apply; it stays 0 until then, and checkout sends it as applyPoints.
	 */
	private int applyPoints;

	/**
	 * The user's full balance, loaded once in initView; Apply caps against it and never lowers it.
	 */
	private int points;

	/**
	 * The cart total as text, kept unchanged so that each Apply starts from the undiscounted
	 * amount.
	 */
	private String total_price = null;
	/**
	 * Both address screens are started with this one request code, so onActivityResult tells them
	 * apart by result code.
	 */
	private int REQUEST_CHECKOUT = 1;
	/**
	 * RESULT_OK is -1; onActivityResult treats it as a shipping result, which updates both address
	 * labels.
	 */
	private final int RESULT_CHECKOUT_S = RESULT_OK;
	/**
	 * Matches the code BillingAddressActivity returns, and differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0), so the three cases stay apart.
	 */
	private final int RESULT_CHECKOUT_B = -3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);

		init();

		// Must follow init, because it fills and wires the views that init looks up.
		initView();

	
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.textView_title);
		tv_shippingAddress = (TextView) findViewById(R.id.tv_shippingaddress);
		tv_billingAddress = (TextView) findViewById(R.id.tv_billingaddress);

		tv_total_points_user = (TextView) findViewById(R.id.textview_user_points);
		tv_productnum = (TextView) findViewById(R.id.textview_goodsnum);
		tv_totalamount = (TextView) findViewById(R.id.textview_total_amount);
		tv_discount = (TextView) findViewById(R.id.textview_discount);
		tv_sneaker_points = (TextView) findViewById(R.id.text_points_rewarded);
		tv_points_us = (TextView) findViewById(R.id.text_points_us);

		tv_subtotal = (TextView) findViewById(R.id.textview_total_price);
		tv_total_price_bottom = (TextView) findViewById(R.id.textview_total_bottom_price);
		edit_points = (EditText) findViewById(R.id.edit_points);
		tv_apply = (TextView) findViewById(R.id.textview_apply);

		tv_checkout = (TextView) findViewById(R.id.textView_bottom_checkout);

		
	}

	private void initView() {
		tv_title.setText("Order Confirmation");

		// getIntentData returns null when the screen was opened without a userInfo extra, and the
		// labels then keep their layout text. Otherwise the same string fills both labels.
		if (getIntentData() != null) {
			tv_shippingAddress.setText(getIntentData());
			tv_billingAddress.setText(getIntentData());
		}

		total_price = ApplicationApp.cart.getCartTotal();// 获取购物车中商品的总价

		int number = ApplicationApp.cart.getCartTotalNum();// 获取商品数目
		tv_productnum.setText(String.valueOf(number));// 设置界面上的商品数量（显示在--Price Summary--部分）
		tv_totalamount.setText("$"+total_price);

		points = ApplicationApp.user.getPoints();// 取得用户拥有的Points
		tv_total_points_user.setText(String.valueOf(points));// 设置用户的Points，actual部分是用户所实际能用的Points
		edit_points.setText(String.valueOf(points));// 设置可用积分，默认是用户的全部积分
		// Takes the digits before the first "." as whole points: "129.99" gives 129, shown as
		// "12.90". The total must contain a "."; without one, indexOf returns -1 and substring
		// throws.
		String sub_total_price = total_price.substring(0, total_price.indexOf("."));
		int sneaker_points = Integer.valueOf(sub_total_price);
		tv_sneaker_points.setText(String.valueOf(sneaker_points));
		// This format uses the device locale's symbols, unlike the Apply branch. The "#.00"
		// pattern also drops a leading zero, so 5 points show as ".50".
		DecimalFormat df = new DecimalFormat("#.00");	
		String points_us = df.format((float)sneaker_points/10);
		tv_points_us.setText(points_us);

		tv_subtotal.setText("$"+total_price);
		tv_total_price_bottom.setText("$"+total_price);
		// All four click targets share one listener, which switches on the view id.
		tv_apply.setOnClickListener(onClickListener);
		tv_checkout.setOnClickListener(onClickListener);
		tv_billingAddress.setOnClickListener(onClickListener);
		tv_shippingAddress.setOnClickListener(onClickListener);

		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_shippingaddress:
				Intent intentToAddress = new Intent(CheckOutActivity.this,
						UserAddressInfoActivity.class);
				// Passed as the string "true", not as a boolean.
				intentToAddress.putExtra("hasAddress", "true");
				startActivityForResult(intentToAddress, REQUEST_CHECKOUT);
				break;
			case R.id.tv_billingaddress:
				Intent toBillAddress = new Intent(CheckOutActivity.this,
						BillingAddressActivity.class);
				startActivityForResult(toBillAddress, REQUEST_CHECKOUT);
				break;

			// The field must hold a whole number for Integer.valueOf; an empty field changes
			// nothing, and more points than the user has apply all of them. 250 points gives
			// "25.00", and a $129.99 total becomes $104.99. The price is reduced by the formatted,
			// rounded discount, formatted with a "." whatever the device's locale.
			case R.id.textview_apply:
				// Set before the empty-field check. Pressing Apply with a blank field therefore
				// still marks points as used, while applyPoints keeps its earlier value, or 0 if
				// nothing was applied.
				is_usepoints = true;// 用户用掉Pointers
				String userPoints = edit_points.getText().toString().trim();
				if (userPoints.length() == 0) {
					break;
				}
				applyPoints = Math.min(Integer.valueOf(userPoints), points);
				// The remaining balance is recomputed from the full balance, so a second Apply
				// replaces the earlier amount instead of adding to it.
				tv_total_points_user.setText(String.valueOf(points
						- applyPoints));// 剩余的积分
				DecimalFormat mFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

				String discount = mFormat.format((float)applyPoints/10);//折扣
				tv_discount.setText("-" + discount);

				// With the field cleared, a second press without new input stops at the empty
				// check and keeps the last discount.
				edit_points.setText("");

				// Starts from the stored cart total, not the shown one, so discounts never stack;
				// Double.valueOf needs the "." separator that the US symbols give discount.
				double change_total_price = Double.valueOf(total_price)
						- Double.valueOf(discount);//刷新总价
				String change_price = "$" + mFormat.format(change_total_price);

				tv_subtotal.setText(change_price);
				tv_total_price_bottom.setText(change_price);
				break;

			// applyPoints is sent as 0 when Apply was never used; finish removes this screen from
			// the back stack.
			case R.id.textView_bottom_checkout:
				Intent intent = new Intent(CheckOutActivity.this,
						SecuredPaymentActivity.class);
				intent.putExtra("isUsePoint", is_usepoints);
				intent.putExtra("applyPoints", applyPoints);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	

	
	private String getIntentData() {
		return getIntent().getStringExtra("userInfo");

	}

	/**
	 * requestCode is not checked, so the branch depends only on resultCode. A cancelled editor
	 * returns RESULT_CANCELED (0) and lands in default, where data may be null and is never read.
	 * The two named branches read data directly, so they need the editor to have set an Intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_CHECKOUT_S:
			String shippingAddress = data.getStringExtra("userInfo");
			if (shippingAddress != null) {
				tv_shippingAddress.setText(shippingAddress);
				tv_billingAddress.setText(shippingAddress);
			}
			break;
		case RESULT_CHECKOUT_B:
			String billingAddress = data.getStringExtra("userInfo");
			if (billingAddress != null) {
				tv_billingAddress.setText(billingAddress);
			}
			break;
		default:
			break;
		}
	}
}
