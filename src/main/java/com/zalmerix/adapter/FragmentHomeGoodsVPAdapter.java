/*
 * Adapts a fixed list of prebuilt views to a ViewPager. The object for each page is the view
 * itself, so isViewFromObject compares identity and destroyItem casts it straight back.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The home screen's recommended goods pager; its pages are the views it is given.
 */
public class FragmentHomeGoodsVPAdapter extends PagerAdapter {
	private List<View> viewList;

	public FragmentHomeGoodsVPAdapter(Context context, List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A view still attached elsewhere would make addView throw IllegalStateException.
		// Detaching it first lets the same view be added again when its page comes back into
		// range.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
