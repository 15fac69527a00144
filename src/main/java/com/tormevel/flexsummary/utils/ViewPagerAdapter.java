/*
 * Keeps fragments in a list in the order addFrag is called. getItem returns them by position, and
 * getCount is the list size.
 */
package com.tormevel.flexsummary.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over fragments added in order through addFrag. No page titles are shown (tabs carry icons
 * only), so the title is not kept.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        // The title argument is accepted and dropped, and getPageTitle is not overridden, so
        // titles come from the base class.
        mFragmentList.add(fragment);
    }
}
