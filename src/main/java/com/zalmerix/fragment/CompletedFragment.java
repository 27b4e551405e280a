/*
 * Lists the user's completed orders and lets each one be deleted. When the activity is created, it
 * requests the completed orders and shows a progress dialog. The reply is parsed into Order
 * objects, each holding its Product lines, and given to a new adapter. A delete tap asks the
 * server to delete that order. The order is removed from the local list and the adapter only when
 * the reply's status is "OK".
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.zalmerix.adapter.CompletedOrderAdapter;
import com.zalmerix.entity.Order;
import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedFragment extends Fragment {
	private ListView completeOrderList;

	/**
	 * Orders from the load, in reply order; the adapter rows and the delete handler's position
	 * both index into this list.
	 */
	private List<Order> orders;
	private Activity activity;
	private HttpHelper helper;
	private CompletedOrderAdapter adapter;
	private ProgressDialog dialog;
	private Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.layout_fragment_completed_order_list, null);
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context = activity;
		this.completeOrderList = (ListView) activity
				.findViewById(R.id.completed_order_listview);
		helper = HttpHelper.getInstance(getActivity());
		// Created empty before the request, so the reply listener always has a list to fill.
		orders = new ArrayList<Order>();
		load();
		loadDialog();
	}

	private void loadDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("What a moment");
		dialog.show();
	}

	private void load() {
		helper.getOrderComplete(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					Log.i("aaa", jsonObject.toString());
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						Order order = new Order();
						// orderID and orderNumber are read as strings and totalNum as an int; a
						// missing key throws a JSONException, which the catch handles.
						order.setOrderId(array.getJSONObject(i).getString(
								"orderID"));
						order.setOrderNum(array.getJSONObject(i).getString(
								"orderNumber"));
						order.setTotalNum(array.getJSONObject(i).getInt(
								"totalNum"));
						JSONArray productList = array.getJSONObject(i)
								.getJSONArray("products");
						// Each product line reads its id and quantity as ints and its name, final
						// price and image as strings.
						for (int j = 0; j < productList.length(); j++) {
							Product product = new Product();
							product.setProductId(productList.getJSONObject(j)
									.getInt("products_id"));
							product.setNumber(productList.getJSONObject(j)
									.getInt("products_quantity"));
							product.setTitle(productList.getJSONObject(j)
									.getString("products_name"));
							product.setPrice(productList.getJSONObject(j)
									.getString("final_price"));
							product.setImage(productList.getJSONObject(j)
									.getString("products_image"));
							order.getProductList().add(product);
						}
						orders.add(order);
					}
					adapter = new CompletedOrderAdapter(context, orders,
							myListener);
					completeOrderList.setAdapter(adapter);
					// This is only reached when the whole reply parses; on a JSONException the
					// catch closes the dialog.
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});
	}

	private CompletedOrderAdapter.MyOnClickListener myListener = new CompletedOrderAdapter.MyOnClickListener() {

		@Override
		public void myClick(View v, final int position) {
			switch (v.getId()) {
			case R.id.completed_order_btn_delete:
				// The size check keeps get(position) off an empty list.
				if (orders.size() > 0) {
					// The order is kept, not its position, which an earlier delete may shift.
					final Order order = orders.get(position);
					helper.deleteOrder(new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject object) {
							try {
								Log.i("aaa", object.getString("status"));
								// Any status other than "OK" leaves the list and the adapter
								// unchanged.
								if (object.getString("status").equals("OK")) {
									orders.remove(order);
									// The same list object is handed back to the adapter after the
									// removal.
									adapter.setData(orders);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, orders.get(position).getOrderId());
				}
				break;

			}

		}
	};
}
