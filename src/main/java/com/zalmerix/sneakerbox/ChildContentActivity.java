/*
 * Shows a product grid for one category, whose classid arrives as an intent extra. onCreate calls
 * getGridViewData, which issues a request through HttpHelper and then attaches an adapter that
 * shares childProductsList. The response callback fills that list from the "data" array and hands
 * it back to the adapter. Tapping a cell opens the product detail screen with that product's id
 * and closes this one. The handler refreshes the adapter from the same list whenever it receives a
 * message.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.adapter.ChildGridviewAdapter;
import com.zalmerix.entity.Product;
import com.zalmerix.http.HttpHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容界面的Activity
 *
 */
public class ChildContentActivity extends Activity {
	private TextView textView_title;
	/**
	 * Name of the array in the response that holds the products.
	 */
	private String Key = "data";
	private HttpHelper mHttpHelper;
	private GridView mGridView;
	private ArrayList<Product> childProductsList;
	private ChildGridviewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chilecontent);
		textView_title = (TextView) findViewById(R.id.textView_title);
		// The title is left blank on this screen.
		textView_title.setText("");
		mGridView = (GridView) findViewById(R.id.gridview_child);
		mHttpHelper = HttpHelper.getInstance(getApplicationContext());
		childProductsList = new ArrayList<Product>();
		// Null when the extra is missing, and passed to the request as it is.
		String classid = getIntent().getStringExtra("classid");
		getGridViewData(classid);

		mGridView.setOnItemClickListener(mGridViewListener);
	
	}

	/**
	 * 解析数据
	 */
	private void getGridViewData(String classid) {

		// The callback uses adapter, which is assigned only after this call returns, so it relies
		// on the response arriving later.
		mHttpHelper.getChildProductInfo(
				new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray(Key);
                            // An entry with a missing or malformed field throws and ends the loop;
                            // products parsed before it stay in the list and are still shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Product product = new Product();
                                product.setPositionId(jsonArray
                                        .getJSONObject(i).getInt(
                                                "positionID"));
                                // product_id arrives as a string and must parse as an integer,
                                // whereas positionID is read as a JSON number.
                                product.setProductId(Integer
                                        .valueOf(jsonArray
                                                .getJSONObject(i)
                                                .getString("product_id")));
                                product.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                                product.setPriceHistory(jsonArray
                                        .getJSONObject(i).getString(
                                                "PriceHistory"));
                                product.setPrice(jsonArray
                                        .getJSONObject(i).getString(
                                                "Price"));
                                product.setImage(jsonArray
                                        .getJSONObject(i).getString("Image"));
                                childProductsList.add(product);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Placed outside the try, so the grid refreshes even after a parse error.
                        adapter.setChildProductList(childProductsList);

                    }

                }, classid);

		// The adapter gets the same list object and the handler, so both refresh paths show the
		// same data.
		adapter = new ChildGridviewAdapter(ChildContentActivity.this,childProductsList, handler);
		mGridView.setAdapter(adapter);

	}



	// GridView 的ItemClick监听
	private AdapterView.OnItemClickListener mGridViewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(ChildContentActivity.this, GoodsDetailesActivity.class);
			// The position indexes childProductsList directly, which works because the adapter was
			// given that same list.
			Integer productId = childProductsList.get(position).getProductId();
			intent.putExtra("productId", productId);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 收到消息后刷新GridView的数据
	 */
	private Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {
			// The message's contents are ignored; any message triggers a refresh from the shared
			// list.
			adapter.setChildProductList(childProductsList);
		} 
	};
}
