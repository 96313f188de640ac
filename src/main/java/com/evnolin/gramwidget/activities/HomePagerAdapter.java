/*
 * Supplies the home pager with pages from the activity's fragments array and titles from its
 * titles array, read on each call, so the page count is the fragments array length.
 */
package com.evnolin.gramwidget.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HomePagerAdapter extends FragmentPagerAdapter {
    final HomeActivity activity;

    public HomePagerAdapter(HomeActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or this lookup throws out of bounds.
        return activity.titles[position];
    }
}
