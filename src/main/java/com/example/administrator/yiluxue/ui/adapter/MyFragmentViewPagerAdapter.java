/*
 * Serves a fixed list of Fragment instances to a ViewPager by position; the page count is the list
 * size.
 */
package com.example.administrator.yiluxue.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面：给定的 Fragment 列表
 */
public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public MyFragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of creating one. FragmentPagerAdapter calls this
        // only when it has no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
