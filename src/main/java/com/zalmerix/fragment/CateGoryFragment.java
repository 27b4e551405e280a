/*
 * Shows product categories as a two-level expandable list. After the activity is created, it finds
 * the list view, requests the category tree and sets the click listeners. The reply fills
 * groupList and childMap side by side, and only after parsing is the adapter built and attached.
 * Tapping a group is left to the list's default handling. Tapping a subcategory opens
 * ChildListViewActivity when that entry has its own subcategories, and ChildContentActivity when
 * it does not, passing its classid and name.
 */
package com.zalmerix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.zalmerix.adapter.FragmentCategoryAdapter;
import com.zalmerix.entity.ExListChildClass;
import com.zalmerix.entity.ExListViewClass;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.ChildContentActivity;
import com.zalmerix.sneakerbox.ChildListViewActivity;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CateGoryFragment extends Fragment {
	private ExpandableListView mExpandableListView;
	/**
	 * Holds the top-level categories, filled by the category reply in reply order.
	 */
	private ArrayList<ExListViewClass> groupList;
	/**
	 * A scratch list, replaced for each group that has subcategories and then added to childMap.
	 */
	private ArrayList<ExListChildClass> childList;
	private ArrayList<ArrayList<ExListChildClass>> childMap;
	private FragmentCategoryAdapter adapter;
	private Activity activity;
	private HttpHelper mHttpHelper;
	/**
	 * The JSON key of the category array in the reply.
	 */
	private String Key = "data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		init();
		// Needs the helper that init has just created.
		getProductsData();
		// A null group indicator removes the default expand arrow.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOnGroupClickListener(groupListener);
		mExpandableListView.setOnChildClickListener(childListener);
	}

	private void init() {
		mExpandableListView = (ExpandableListView) activity
				.findViewById(R.id.expandableListView);
		mHttpHelper = HttpHelper.getInstance(getActivity());	
	
		// Fresh lists are created on each onActivityCreated, so a recreated fragment does not add
		// to earlier categories.
		groupList = new ArrayList<ExListViewClass>();
		childMap = new ArrayList<ArrayList<ExListChildClass>>();
	}

	private ExpandableListView.OnGroupClickListener groupListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false leaves the tap to the list itself, which expands or collapses the
			// group.
			return false;
		}
	};

	private ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String classid = childMap.get(groupPosition).get(childPosition)
					.getClassid();
			String name = childMap.get(groupPosition).get(childPosition)
					.getName();
			Intent intent;
			if (childMap.get(groupPosition).get(childPosition).isHasSub()) {
				intent = new Intent(CateGoryFragment.this.getActivity(),
						ChildListViewActivity.class);
			} else {
				intent = new Intent(CateGoryFragment.this.getActivity(),
						ChildContentActivity.class);
			}
			intent.putExtra("classid", classid);
			intent.putExtra("name", name);
			CateGoryFragment.this.getActivity().startActivity(intent);

			// Returning true marks the child click as handled.
			return true;
		}
	};

	private void getProductsData() {

		mHttpHelper.getListViewProductsClass(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

				try {

					JSONArray jsonArray = jsonObject.getJSONArray(Key);

					for (int i = 0; i < jsonArray.length(); i++) {
						// Entries with classid "2" are skipped entirely, adding neither a group
						// nor a childMap entry.
						if(jsonArray.getJSONObject(i).getString("classid").equals("2"))
							continue;
						ExListViewClass mExListViewClass = new ExListViewClass();

						String groupClassid = jsonArray.getJSONObject(i)
								.getString("classid");
						String groupName = jsonArray.getJSONObject(i).getString(
								"name");
						// parentId is read as an int and hasSub as a boolean; a missing or
						// mistyped key throws and ends the loop.
						int parentId = jsonArray.getJSONObject(i).getInt(
								"parentId");
						boolean hasSub = jsonArray.getJSONObject(i).getBoolean(
								"hasSub");

						mExListViewClass.setClassid(groupClassid);
						mExListViewClass.setName(groupName);
						mExListViewClass.setParentId(parentId);
						mExListViewClass.setHasSub(hasSub);
						groupList.add(mExListViewClass);

						if (hasSub) {
							childList = new ArrayList<ExListChildClass>();

							// Each field of a son entry is looked up again from the top-level
							// array; the count is taken once before the loop.
							int length = jsonArray.getJSONObject(i)
									.getJSONArray("son").length();

							for (int j = 0; j < length; j++) {

								ExListChildClass mExListChildClass = new ExListChildClass();

								String childClassid = jsonArray
										.getJSONObject(i).getJSONArray("son")
										.getJSONObject(j).getString("classid");
								String childName = jsonArray.getJSONObject(i)
										.getJSONArray("son").getJSONObject(j)
										.getString("name");
								int childParentId = jsonArray.getJSONObject(i)
										.getJSONArray("son").getJSONObject(j)
										.getInt("parentId");
								boolean childHasSub = jsonArray
										.getJSONObject(i).getJSONArray("son")
										.getJSONObject(j).getBoolean("hasSub");

								mExListChildClass.setClassid(childClassid);
								mExListChildClass.setName(childName);
								mExListChildClass.setParentId(childParentId);
								mExListChildClass.setHasSub(childHasSub);
								childList.add(mExListChildClass);

							}
							// childMap has one list per group, in response order, so it is indexed
							// like groupList; a group without subcategories gets an empty one.
							childMap.add(childList);
						} else {
							childMap.add(new ArrayList<ExListChildClass>());
						}

					}
				} catch (Exception e) {
					// After any failure, the adapter below is still built from whatever groups and
					// child lists were parsed before it.
					e.printStackTrace();
				}
				adapter = new FragmentCategoryAdapter(getActivity(), groupList,
						childMap);
				mExpandableListView.setAdapter(adapter);

			}
		});//end getListViewProductsClass

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_categroy, null);
	}

}
