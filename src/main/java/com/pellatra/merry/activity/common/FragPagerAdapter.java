/*
 * Fragment pager whose page count and page at each position come straight from the caller's list.
 * The list is kept by reference, so later changes to it change what the adapter reports.
 */
package com.pellatra.merry.activity.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器, 页面依次为列表中的 Fragment
 */
public class FragPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be within the list, or get throws IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
