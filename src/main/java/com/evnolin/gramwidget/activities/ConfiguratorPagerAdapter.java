/*
 * Feeds the configurator's pager from the activity's fragment list and tab title array, reading
 * both on every call, so the page count always follows the list's current size.
 */
package com.evnolin.gramwidget.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ConfiguratorPagerAdapter extends FragmentPagerAdapter {
    final WidgetConfiguratorActivity activity;

    public ConfiguratorPagerAdapter(WidgetConfiguratorActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each list element is cast to Fragment, and tabTitles needs an entry for every list
        // index, or the title lookup throws out of bounds.
        return (Fragment) activity.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
