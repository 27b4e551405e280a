/*
 * Feeds a ListView one row per ExListViewClass and shows only its name. The list is held as given,
 * so the owner must call notifyDataSetChanged after changing it.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.entity.ExListViewClass;
import com.zalmerix.sneakerbox.R;

import java.util.List;

/**
 * Rows of ChildListViewActivity: one subcategory name each.
 */
public class ChildListViewAdapter extends BaseAdapter {
	private List<ExListViewClass> itemList;
	private LayoutInflater inflater;

	public ChildListViewAdapter(Context context, List<ExListViewClass> itemList) {
		this.inflater = LayoutInflater.from(context);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it moves with the row if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row is reused as it is and only its text is reset, so every path must set the
		// text.
		if (v == null) {
			v = inflater.inflate(R.layout.item_child_listview, parent, false);
		}
		((TextView) v.findViewById(R.id.textView_child_listview_class))
				.setText(itemList.get(position).getName());
		return v;
	}
}
