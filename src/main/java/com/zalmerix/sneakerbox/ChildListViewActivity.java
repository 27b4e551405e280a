/*
 * Lists the subcategories of a category given by the classid and name extras, with name shown as
 * the title. The response's "data" array is parsed into classid and name pairs, and only then is
 * an adapter built and attached. Tapping a row opens ChildContentActivity for that row's classid
 * and closes this screen.
 */
package com.zalmerix.sneakerbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.zalmerix.adapter.ChildListViewAdapter;
import com.zalmerix.entity.ExListViewClass;
import com.zalmerix.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表界面的Activity
 *
 */
public class ChildListViewActivity extends Activity {
	private TextView textView_title;
	private HttpHelper mHttpHelper;
	private ListView mListView;
	private List<ExListViewClass> itemList;
	private ChildListViewAdapter mAdapter;
	private String Key = "data";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childlistview);

		mHttpHelper = HttpHelper.getInstance(getApplicationContext());
		mListView = (ListView) findViewById(R.id.listView_child);
		textView_title = (TextView) findViewById(R.id.textView_title);
		itemList = new ArrayList<ExListViewClass>();

		Intent intent = getIntent();
		String classid = intent.getStringExtra("classid");
		String title = intent.getStringExtra("name");
		textView_title.setText(title);

		// The click listener is set below before any adapter exists; rows, and so clicks, appear
		// only after this callback attaches one.
		mHttpHelper.getListViewItemData(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					JSONArray jsonArray = jsonObject.getJSONArray(Key);
					for (int i = 0; i < jsonArray.length(); i++) {
						ExListViewClass mExListViewClass = new ExListViewClass();
						// This local classid hides the outer one and holds the child row's id.
						String classid = jsonArray.getJSONObject(i).getString("classid");
						String name = jsonArray.getJSONObject(i).getString("name");
						mExListViewClass.setClassid(classid);
						mExListViewClass.setName(name);
						itemList.add(mExListViewClass);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Built after the loop even when parsing failed, so a partial list still shows; it
				// uses the application context.
				mAdapter = new ChildListViewAdapter(getApplicationContext(), itemList);
				mListView.setAdapter(mAdapter);
			}
		}, classid);
		mListView.setOnItemClickListener(listener);

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getApplicationContext(), ChildContentActivity.class);
			// Only classid is forwarded, not the row's name; the content screen sets its own
			// title.
			intent.putExtra("classid", itemList.get(position).getClassid());
			startActivity(intent);
			finish();
		}
	};
}
