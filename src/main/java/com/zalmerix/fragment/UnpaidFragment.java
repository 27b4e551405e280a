/*
 * Lists the user's unpaid orders and lets each one be paid or deleted. onActivityCreated starts
 * the request and a progress dialog. The reply is parsed into Order objects, each with its
 * Products, and handed to UnpaidOrderAdapter together with myListener. The pay button opens
 * SecuredPaymentActivity for that order. The delete button asks the server to delete it and drops
 * it from orders only when the reply status is OK. The dialog field holds the latest dialog shown,
 * and each listener dismisses that one.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.zalmerix.adapter.UnpaidOrderAdapter;
import com.zalmerix.entity.Order;
import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.SecuredPaymentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidFragment extends Fragment{
	private Context context;
	private Activity activity;
	private ListView orderList;
	private HttpHelper helper;
	private ProgressDialog dialog;
	private UnpaidOrderAdapter adapter;
	private List<Order> orders;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_unpaid_order_listview, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = activity = getActivity();
		// Looked up through the activity; the fragment's view is attached by the time
		// onActivityCreated runs.
		orderList = (ListView) activity.findViewById(R.id.order_list);
		helper = HttpHelper.getInstance(getActivity());
		orders = new ArrayList<Order>();
		
		// The request goes out before the dialog exists, so the listener needs dialog to be
		// assigned by the time the reply is delivered.
		load();
		loadDialog();
	}
	
	private void loadDialog(){
		dialog = new ProgressDialog(context);
		dialog.setMessage("Wait a moment");
		dialog.show();
	}
	
	private void load(){
		helper.getNoPaid(new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i("aaa", response.toString());
					// Each element of data becomes one Order, and its products array fills that
					// order's product list, using keys that differ from the home feed's.
					JSONArray dataArray = response.getJSONArray("data");
					for(int i = 0; i < dataArray.length(); i++){
						Order order = new Order();
						order.setOrderId(dataArray.getJSONObject(i).getString("orderID"));
						order.setOrderNum(dataArray.getJSONObject(i).getString("orderNumber"));
						order.setTotalNum(dataArray.getJSONObject(i).getInt("totalNum"));
						
						JSONArray productArray = dataArray.getJSONObject(i).getJSONArray("products");
						for(int j = 0; j < productArray.length(); j++){
							Product product = new Product();
							product.setProductId(productArray.getJSONObject(j).getInt("products_id"));
							product.setNumber(productArray.getJSONObject(j).getInt("products_quantity"));
							product.setTitle(productArray.getJSONObject(j).getString("products_name"));
							product.setPrice(productArray.getJSONObject(j).getString("final_price"));
							product.setImage(productArray.getJSONObject(j).getString("products_image"));
							order.getProductList().add(product);
						}
						orders.add(order);
					}
					// The adapter is created only after the whole array parses. On a JSONException
					// none is set, and orders keeps any orders completed before the failure.
					adapter = new UnpaidOrderAdapter(context, orders, myListener);
					orderList.setAdapter(adapter);
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
				
				
			}
		});
	}

	private UnpaidOrderAdapter.MyOnClickListener myListener = new UnpaidOrderAdapter.MyOnClickListener() {
		
		@Override
		public void myClick(View v, final int position) {
			switch(v.getId()){
			case R.id.unpaid_order_btn_pay:
				
				Intent in = new Intent(context,SecuredPaymentActivity.class);
				// orderId is passed as the order's string id.
				in.putExtra("orderId", orders.get(position).getOrderId());
				Log.i("aaa", orders.get(position).getOrderId()+"");
				startActivity(in);
				break;
			case R.id.unpaid_order_btn_delete:
				// Each delete opens a new progress dialog. The row leaves orders only once the
				// server answers OK, and then the adapter receives the updated list.
				if (orders.size() > 0) {
					loadDialog();
					helper.deleteOrder(new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("aaa", response.toString());
							dialog.dismiss();
							// optString gives an empty string when status is missing, so only a
							// literal OK removes the row.
							if (response.optString("status").equals("OK")) {
								// position is the row index captured at click time, and
								// remove(int) drops the entry at that index from orders.
								orders.remove(position);
								adapter.setData(orders);
							}
						}
					}, orders.get(position).getOrderId());
				}
				break;
			}
		}
	};
}
