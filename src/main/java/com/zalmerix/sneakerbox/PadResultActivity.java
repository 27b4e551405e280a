/*
 * Shows a payment result. The "padresult" extra, false when absent, picks the success or failure
 * image and text and hides one of two layouts, and the "orderId" extra is shown as the order
 * number. Item count and total come from ApplicationApp.cart when it is non-null. Tapping the
 * bottom text closes the screen.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerix.app.ApplicationApp;

/**
 * 最后结果界面.
 */
public class PadResultActivity extends Activity
{
	private ImageView imgSn;
	private TextView tvSn;
	private LinearLayout ll;
	private LinearLayout ll1;
	private TextView tvOn;
	private TextView tvPad;
	/**
	 * Index 0 is used for success and 1 for failure.
	 */
	int[] img={R.drawable.success,R.drawable.sban};
	private boolean isSuccessful;
	private TextView tvGt;
	private TextView tvNoi;
	private TextView tvBtm;
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pad_result);
		Intent in=getIntent();
		isSuccessful=in.getBooleanExtra("padresult", false);
		orderId=in.getStringExtra("orderId");
		// init must run after the extras are read, since it uses isSuccessful and orderId.
		init();
		tvBtm.setOnClickListener(listener);
	}	
	
	private View.OnClickListener listener=new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			PadResultActivity.this.finish();
		}
	};
	
	private void init()
	{
		tvSn=(TextView) findViewById(R.id.successful_payment_s_n);
		imgSn=(ImageView) findViewById(R.id.successful_payment_img);
		ll=(LinearLayout) findViewById(R.id.payment_ll);
		ll1=(LinearLayout) findViewById(R.id.payment_ll1);
		tvOn=(TextView) findViewById(R.id.order_number);
		tvPad=(TextView) findViewById(R.id.pad_result_tv);
		tvGt=(TextView) findViewById(R.id.grand_total);
		tvNoi=(TextView) findViewById(R.id.number_of_items);
		tvBtm=(TextView) findViewById(R.id.successful_payment_tv);
		
		// Concatenation shows a missing orderId as the text "null" instead of failing.
		tvOn.setText(orderId+"");
		// Without a cart, the total and count keep their layout text.
		if (ApplicationApp.cart != null)
		{
			tvGt.setText(ApplicationApp.cart.getCartTotal());
			tvNoi.setText(ApplicationApp.cart.getCartTotalNum()+" ");
		}
		
		if (isSuccessful)
		{
			tvSn.setText("Successful Payment");;
			imgSn.setImageResource(img[0]);
			// Success hides ll and failure hides ll1, so exactly one of the two layouts stays
			// visible.
			ll.setVisibility(View.GONE);
			tvPad.setText("Successful Payment");
		}else
		{
			tvSn.setText("Payment False");;
			imgSn.setImageResource(img[1]);
			ll1.setVisibility(View.GONE);
			tvPad.setText("Payment False");
		}
		
	}
	
	
}
