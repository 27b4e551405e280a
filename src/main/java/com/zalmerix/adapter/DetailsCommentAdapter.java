/*
 * Shows a list of reviews, one row each with the reviewer's name, the date and the review text.
 * Rows are reused through a holder stored as the row's tag. setReViewsList swaps the list and asks
 * the list view to redraw.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.entity.ReViews;
import com.zalmerix.sneakerbox.R;

import java.util.List;

public class DetailsCommentAdapter extends BaseAdapter {
	private List<ReViews> reViewsList;
	private LayoutInflater inflater;
	/**
	 * A shared field reassigned on each getView call, so it only holds the holder of the last row
	 * bound.
	 */
	private ViewHolder holder = null;

	public DetailsCommentAdapter(Context context, List<ReViews> reViewsList) {
		this.inflater = LayoutInflater.from(context);
		this.reViewsList = reViewsList;
	}
	

	public void setReViewsList(List<ReViews> reViewsList) {
		this.reViewsList = reViewsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return reViewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return reViewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView Name, Date, Info;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// New rows are inflated and their three text views cached; reused rows take the cached
		// holder from their tag.
		if (v == null) {
			v = inflater.inflate(R.layout.goods_details_comment_item, null);
			holder = new ViewHolder();

			holder.Name = (TextView) v.findViewById(R.id.name);
			holder.Date = (TextView) v.findViewById(R.id.date);
			holder.Info = (TextView) v.findViewById(R.id.info);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();

		}

		holder.Name.setText(reViewsList.get(position).getCustomersName());
		holder.Date.setText(reViewsList.get(position).getDate());
		holder.Info.setText(reViewsList.get(position).getReviewsText());

		return v;
	}

}
