/*
 * Supplies the three guide pages to a ViewPager from a fixed array. The page count is the array
 * length, and each position always maps to the same fragment instance.
 */
package com.ralnevia.wechatlock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnevia.wechatlock.fragment.FragmentGuideFirst;
import com.ralnevia.wechatlock.fragment.FragmentGuideSecond;
import com.ralnevia.wechatlock.fragment.FragmentGuideThird;

/**
 * 引导页的三个页面，getItem每次返回同一个实例
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * All three fragments are created together with the adapter, not when each page is first
	 * shown.
	 */
	private Fragment[] mFragments = new Fragment[] { new FragmentGuideFirst(),
			new FragmentGuideSecond(), new FragmentGuideThird() };

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
