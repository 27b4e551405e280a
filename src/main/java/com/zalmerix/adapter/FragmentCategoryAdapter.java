/*
 * Feeds an ExpandableListView a two-level category tree. groupList gives the top rows, and
 * childMap, a list of lists in group order, gives the rows under each group. The list asks for
 * counts first and then for views of visible rows only. So getGroupCount and getChildrenCount
 * decide which indexes getChild and getChildView are ever asked for. Both lists are held as given
 * and not copied.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalmerix.entity.ExListChildClass;
import com.zalmerix.entity.ExListViewClass;
import com.zalmerix.sneakerbox.R;

import java.util.ArrayList;

/**
 * The category tab's groups and, under each, its subcategories. childMap is indexed like the
 * groups; a group past its end has no children.
 */
public class FragmentCategoryAdapter extends BaseExpandableListAdapter {
	private ArrayList<ExListViewClass> groupList;
	private ArrayList<ArrayList<ExListChildClass>> childMap;
	private LayoutInflater inflater;

	public FragmentCategoryAdapter(Context context,
			ArrayList<ExListViewClass> groupList,
			ArrayList<ArrayList<ExListChildClass>> childMap) {
		this.inflater = LayoutInflater.from(context);
		this.groupList = groupList;
		this.childMap = childMap;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only the outer index is guarded. For three groups and a childMap of size 2, group 2
		// reports 0 and is never asked for children, but a null inner list would still throw.
		return groupPosition < childMap.size() ? childMap.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childMap.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each group's first child is 0. Because
		// hasStableIds returns false, these position-based ids are not promised to follow an item
		// when the data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v,
			ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.item_expandablelistview_group, parent, false);
		}
		((TextView) v.findViewById(R.id.textView_item_listview_group))
				.setText(groupList.get(groupPosition).getName());
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.item_expandablelistview_child, parent, false);
		}
		((TextView) v.findViewById(R.id.textView_item_listview_child))
				.setText(childMap.get(groupPosition).get(childPosition).getName());
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on subcategory rows reach the list's OnChildClickListener.
		return true;
	}
}
