/*
 * Shows a product's name and image looked up by id, then posts a review built from the two text
 * fields when the submit button is tapped. onCreate reads the "productId" extra and asks
 * HttpHelper.getReviewList for it, filling the header from the reply's "name" and "image" fields.
 * The click listener sends addProductReviews with that id, a fixed 5 and the entered texts, then
 * closes the screen without waiting, so the reply only reaches the log.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.http.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论提交.
 */
public class CommentSubmitActivity extends Activity
{
	private EditText etName, etInfo;
	private Button btnSubmit;
	private HttpHelper helper;
	private Integer productId;
	private ImageView imgHead;
	private ImageLoader loader;
	private TextView tvName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_add);
		etName= (EditText) findViewById(R.id.editText1);
		etInfo= (EditText) findViewById(R.id.editText2);
		imgHead=(ImageView) findViewById(R.id.goods_details_add_img);
		tvName=(TextView) findViewById(R.id.goods_details_add_name);
		helper=HttpHelper.getInstance(this);
		loader=new ImageLoader(this);
		// Defaults to 0 when the extra is missing; the same id feeds both the header lookup and
		// the review post.
		productId= getIntent().getIntExtra("productId", 0);
		helper.getReviewList(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					tvName.setText(response.getString("name"));
					loader.DisplayImage(response.getString("image"), CommentSubmitActivity.this, imgHead);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, productId);
		btnSubmit = (Button) findViewById(R.id.goods_details_add_submit);
		btnSubmit.setOnClickListener(listener);
	}

	/**
	 * 逻辑实现.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			addSubmit();
			// Called right after the request is queued, not in its callback, so the screen closes
			// whether or not the post succeeds.
			CommentSubmitActivity.this.finish();
		}

		private void addSubmit()
		{
			helper.addProductReviews(new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					Log.i("aaa", response.toString());
				}
			}, productId, 5, etName.getText().toString(), etInfo.getText()
					.toString());
		}
	};
}
