/*
 * Supplies a pager with image views built from drawable resource ids. The list starts with a copy
 * of the last image and ends with a copy of the first. For ids [A, B, C] the pages are [C, A, B,
 * C, A], so getCount is the input size plus two.
 */
package com.zalmerix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeVPAdapter extends PagerAdapter {
	private List<ImageView> imgList = new ArrayList<ImageView>();

	public FragmentHomeVPAdapter(Context context, List<Integer> iList) {
			
		ImageView lastCopy = new ImageView(context);
		// Reads the last element here and the first below, so the id list must not be empty.
		lastCopy.setBackgroundResource(iList.get(iList.size() - 1));
		imgList.add(lastCopy);

		for (Integer item : iList) {
			ImageView image = new ImageView(context);
			image.setBackgroundResource(item);
			image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			imgList.add(image);
		}

		ImageView firstCopy = new ImageView(context);
		firstCopy.setBackgroundResource(iList.get(0));
		imgList.add(firstCopy);
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page view is built once and reused, and a view can have only one parent, so a
		// position must be destroyed before it is instantiated again.
		container.addView(imgList.get(position));
		return imgList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
