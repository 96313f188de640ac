/*
 * Drives HomeActivity and AboutActivity through their visible behaviour: tab taps switch the
 * two-page pager, help links start view intents or show a toast when nothing resolves them,
 * settings toggles save their global preferences and show them again, the about dialog and screen
 * show the version text and open the follow link, and the share menu starts a chooser. The static
 * helpers build and idle the activity, tap with synthetic touch events and pop the next started
 * view intent's URL.
 */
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Sends a down then an up 50 ms later at one point, then idles the looper so any work the
     * click posts runs before the caller asserts.
     */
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
        // Example: with two tabs, a tap at 75 percent of the strip's width lands on the second
        // tab, page 1, and one at 25 percent on the first, page 0.
        tap(tabs, tabs.getWidth() * 0.75f, tabs.getHeight() / 2f);
        assertEquals(1, pager.getCurrentItem());
        tap(tabs, tabs.getWidth() * 0.25f, tabs.getHeight() / 2f);
        assertEquals(0, pager.getCurrentItem());
    }

    static HomeActivity start() {
        // Idles once after setup so work posted during start has run before any test looks at the
        // views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pops the next started activity, so successive calls read starts in order, and fails unless
     * that intent is ACTION_VIEW.
     */
    static String nextViewedUrl(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void helpLinksOpenTheirPagesOrShowTheToast() {
        HomeActivity home = start();
        home.findViewById(R.id.button_video_23).performClick();
        assertEquals("http://www.youtube.com/watch?v=6LREdjc0QJI", nextViewedUrl(home));
        home.findViewById(R.id.button_video_4).performClick();
        assertEquals("http://www.youtube.com/watch?v=KtwJjDy6Oi8", nextViewedUrl(home));
        home.findViewById(R.id.twitterfollow).performClick();
        assertEquals("https://twitter.com/intent/tweet?screen_name=WidgetDev", nextViewedUrl(home));

        // From here an intent no activity resolves makes startActivity throw, as on a device
        // without a handler, so the click takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.button_video_4).performClick();
        assertEquals("Failed to open browser / youtube, do you have these installed ?", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTogglesAreSavedAndShownAgain() {
        HomeActivity home = start();
        // Page 1 is Settings, per the titles checked in the first test.
        home.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ids and keys are parallel: index i pairs a toggle with the preference its click writes.
        int[] ids = {R.id.toggleButtonShare, R.id.toggleButtonRefresh, R.id.toggleButtonConfig,
                R.id.toggleButtonLikes, R.id.toggleButtonComments, R.id.toggleButtonNewContent};
        PreferenceKey[] keys = {PreferenceKey.GlobalShowShare, PreferenceKey.GlobalShowRefresh, PreferenceKey.GlobalShowConfig,
                PreferenceKey.GlobalShowLikes, PreferenceKey.GlobalShowComments, PreferenceKey.GlobalShowNew};
        for (int i = 0; i < ids.length; i++) {
            ToggleButton toggle = home.findViewById(ids[i]);
            boolean before = toggle.isChecked();
            // Every toggle starts checked except index 5, GlobalShowNew.
            assertEquals(i == 5 ? false : true, before);
            toggle.performClick();
            // The default passed is the old state, so this holds only if the click really saved
            // the flipped value.
            assertEquals(!before, WidgetPreferences.loadBooleanPreference(keys[i], before));
        }

        // A fresh activity must read the saved values back: now only index 5 is checked.
        HomeActivity again = start();
        again.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(i == 5, ((ToggleButton) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void aboutBoxShowsTheVersionAndFollowOpensItsLink() {
        HomeActivity home = start();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_about));
        shadowOf(Looper.getMainLooper()).idle();
        // The about dialog is found under TagPickerDialog's class name, the tag it is shown with
        // from this menu item.
        DialogFragment about = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(TagPickerDialog.class.getName());
        AlertDialog dialog = (AlertDialog) about.getDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.appVersionTextView)).getText().toString());
        dialog.findViewById(R.id.twitterfollow).performClick();
        assertEquals("https://twitter.com/intent/tweet?screen_name=WidgetDev", nextViewedUrl(home));
        // The positive button must dismiss the dialog once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutScreenShowsTheVersionAndFollowOpensItsLink() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.1", ((TextView) about.findViewById(R.id.appVersionTextView)).getText().toString());
        about.findViewById(R.id.twitterfollow).performClick();
        assertEquals("https://twitter.com/intent/tweet?screen_name=WidgetDev", nextViewedUrl(about));
    }

    @Test
    public void shareStartsAChooserWithTheSharingText() {
        HomeActivity home = start();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_share));
        // The chooser carries the share intent in EXTRA_INTENT, whose text must match the
        // sharingtext resource.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.sharingtext), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
