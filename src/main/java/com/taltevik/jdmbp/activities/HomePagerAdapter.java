/*
 * Feeds the home pager from the fragment list owned by HomeActivity. The page count is the list
 * size, and each position returns the fragment already stored at that index, so list order is page
 * order.
 */
package com.taltevik.jdmbp.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主界面Pager适配器
 */
class HomePagerAdapter extends FragmentPagerAdapter {

    final HomeActivity activity;

    public HomePagerAdapter(HomeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return activity.fragments.get(index);
    }

}
