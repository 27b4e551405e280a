/*
 * Gives the ViewPager a fixed list of fragments by position. FragmentPagerAdapter asks getItem
 * only for a position whose fragment it has not added yet, so the list's order must match the tabs
 * for as long as the pager lives.
 */
package com.zalmerix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pager: one page per fragment of MainActivity's list.
 */
public class MainVPAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragList;

	public MainVPAdapter(FragmentManager fm, List<Fragment> fragList) {
		super(fm);
		this.fragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragList.get(position);
	}

	@Override
	public int getCount() {
		return fragList.size();
	}
}
