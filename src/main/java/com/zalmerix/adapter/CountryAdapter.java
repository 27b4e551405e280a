/*
 * Backs the country picker's pinned-header list. Rows come from countryList in order. sections and
 * positions are parallel lists, with positions ascending, and they pair each title with the index
 * of its first country. getView and onScroll both turn a row index into a section through
 * getSectionForPosition, so the two lists must agree with countryList and hold at least one entry.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerix.entity.Country;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.view.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

/**
 * Countries under section titles. positions holds where each section of sections starts in
 * countryList; a row that starts its section shows the title above the name. As the list's scroll
 * listener it keeps the pinned header showing the section of the first visible row.
 */
public class CountryAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private List<Country> countryList;
	private List<String> sections;
	private List<Integer> positions;

	public CountryAdapter(Context context, List<Country> countryList,
			Map<String, List<Country>> map, List<String> sections,
			List<Integer> positions) {
		this.inflater = LayoutInflater.from(context);
		this.countryList = countryList;
		this.sections = sections;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		return countryList.size();
	}

	@Override
	public Country getItem(int position) {
		return countryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The last section that starts at or before position; an empty section shares its start with
	 * the next one, which therefore wins.
	 */
	private int getSectionForPosition(int position) {
		// The scan starts at 0, so a row before every listed start falls back to the first
		// section. Example with positions [0, 3, 3, 7] and row 5: i=1 gives 1, i=2 (3 ≤ 5) gives
		// 2, and i=3 (7 > 5) is skipped, so the result is 2.
		int section = 0;
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.select_city_item, parent, false);
		}
		int section = getSectionForPosition(position);
		TextView title = (TextView) v.findViewById(R.id.group_title);
		title.setText(sections.get(section));
		// Recycled views need the explicit GONE, or they would keep the title from their last use.
		title.setVisibility(positions.get(section) == position ? View.VISIBLE : View.GONE);
		((TextView) v.findViewById(R.id.column_title)).setText(countryList.get(position)
				.getCountryName());
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to update, and any other list leaves this
		// method doing nothing.
		View header = view instanceof PinnedHeaderListView ? ((PinnedHeaderListView) view)
				.getPinnedHeaderView() : null;
		// The count check keeps an empty list from looking up a section. invalidate makes the list
		// draw again, so the header drawn in dispatchDraw shows the new title.
		if (header != null && totalItemCount > 0) {
			((TextView) header.findViewById(R.id.group_title)).setText(sections
					.get(getSectionForPosition(firstVisibleItem)));
			view.invalidate();
		}
	}
}
