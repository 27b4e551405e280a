/*
 * Shows the reviews of one product whose id arrives as the productId extra. The response supplies
 * the product name and image for the header, plus a "data" array of reviews that fills the list
 * shared with the adapter. The add icon opens CommentSubmitActivity for the same product. Reviews
 * load only in onCreate, so coming back from that screen does not reload them.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.adapter.DetailsCommentAdapter;
import com.zalmerix.entity.ReViews;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.http.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {

	private HttpHelper helper;
	private List<ReViews> reViewsList;
	private DetailsCommentAdapter adapter;
	private ListView lv;
	private ImageView imgAdd;
	private ImageView imgHead;
	private TextView tvTitle;
	private ImageLoader loader;
	private Integer productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_comment);
		lv = (ListView) findViewById(R.id.comment_list);
		imgAdd = (ImageView) findViewById(R.id.goods_details_comment_add);

		imgHead = (ImageView) findViewById(R.id.goods_details_comment_img);
		tvTitle = (TextView) findViewById(R.id.goods_details_comment_name);
		reViewsList = new ArrayList<ReViews>();
		// The adapter holds the same list object that the response callback appends to.
		adapter = new DetailsCommentAdapter(CommentActivity.this, reViewsList);
		helper = HttpHelper.getInstance(CommentActivity.this);
		loader = new ImageLoader(CommentActivity.this);
		lv.setAdapter(adapter);
		// getIntExtra falls back to 0 when the extra is missing, and that 0 is then sent as the
		// product id.
		productId = getIntent().getIntExtra("productId", 0);
		helper.getReviewList(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Read before the header fields, so a response without "data" leaves the name
					// and image unset too; likewise, a missing "name" skips the image and every
					// review.
					JSONArray item = jsonObject.getJSONArray("data");
					tvTitle.setText(jsonObject.getString("name"));
					loader.DisplayImage(jsonObject.getString("image"),
							CommentActivity.this, imgHead);
					for (int i = 0; i < item.length(); i++) {
						ReViews reViews = new ReViews();
						reViews.setCustomersName(item.getJSONObject(i)
								.getString("customers_name"));
						reViews.setDate(item.getJSONObject(i).getString(
								"date_added"));
						reViews.setReviewsText(item.getJSONObject(i).getString(
								"reviews_text"));
						reViewsList.add(reViews);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed outside the try, so reviews parsed before an error still show.
				adapter.setReViewsList(reViewsList);
			}
		}, productId);

		imgAdd.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(CommentActivity.this,
					CommentSubmitActivity.class);
			intent.putExtra("productId", productId);
			// No finish here, so pressing back from the submit screen returns to this list.
			startActivity(intent);
		}
	};
}
