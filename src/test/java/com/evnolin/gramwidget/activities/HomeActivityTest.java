package com.evnolin.gramwidget.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.evnolin.gramwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsToolbarAndTabsAndATabTapSwitchesThePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = home.findViewById(R.id.my_toolbar);
        assertEquals("GramWidget", toolbar.getTitle().toString());
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Help", pager.getAdapter().getPageTitle(0));
        assertEquals("Settings", pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());

        View tabs = home.findViewById(R.id.tabIndicator);
        tap(tabs, tabs.getWidth() * 0.75f, tabs.getHeight() / 2f);
        assertEquals(1, pager.getCurrentItem());
        tap(tabs, tabs.getWidth() * 0.25f, tabs.getHeight() / 2f);
        assertEquals(0, pager.getCurrentItem());
    }
}
