/*
 * Takes DayDreamConfigurator through three open, change and save cycles against a seeded server
 * with a stored login, checking that the stream type, update interval, transition seek value and
 * picked tags or users are written to preferences and shown again on the next open. The select,
 * drag and pick helpers come from WidgetConfiguratorActivityTest.
 */
package com.evnolin.gramwidget.activities;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.drag;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.Spinner;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import instagram.InstagramStandIn;

@RunWith(RobolectricTestRunner.class)
public class DayDreamConfiguratorTest {

    InstagramStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Each test starts logged in, so the configurator opens with an access token already
        // saved.
        TestSupport.logIn(server);
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so the server never outlives its test.
        server.stop();
    }

    static DayDreamConfigurator open() {
        DayDreamConfigurator activity = Robolectric.buildActivity(DayDreamConfigurator.class).setup().visible().get();
        // An always-true condition just idles the main looper once, letting posted startup work
        // run.
        waitUntil(() -> true);
        return activity;
    }

    @Test
    public void choicesAreSavedAndShownOnReopening() {
        DayDreamConfigurator activity = open();
        select(activity, R.id.widgetTypeSpinner, StreamType.TAGS_STREAM);
        select(activity, R.id.widgetNetworkUpdateSpinner, UpdateInterval.V30MIN);
        drag(activity, 12000);
        WidgetConfiguratorActivityTest.pickBeach(activity, R.id.pickUsersButton);
        activity.findViewById(R.id.doneButton).performClick();
        // Pressing done both finishes the activity and writes the tag choice checked next.
        assertTrue(activity.isFinishing());
        assertArrayEquals(new String[]{"beach"}, WidgetPreferences.loadStringArrayPreference(PreferenceKey.DayDreamSelectedTags));

        DayDreamConfigurator users = open();
        // The type spinner is waited on because its restored selection may only arrive after
        // setup.
        waitUntil(() -> StreamType.TAGS_STREAM.equals(((Spinner) users.findViewById(R.id.widgetTypeSpinner)).getSelectedItem()));
        assertEquals(UpdateInterval.V30MIN, ((Spinner) users.findViewById(R.id.widgetNetworkUpdateSpinner)).getSelectedItem());
        assertEquals(12000, ((SeekBar) users.findViewById(R.id.updateTimeSeeker)).getProgress());
        select(users, R.id.widgetTypeSpinner, StreamType.USERS_STREAM);
        WidgetConfiguratorActivityTest.pickBobAndErin(users, R.id.pickUsersButton);
        users.findViewById(R.id.doneButton).performClick();
        // The picked users are stored by id: bob is 2 and erin 5 in TestSupport's seeding.
        assertArrayEquals(new String[]{"2", "5"}, WidgetPreferences.loadStringArrayPreference(PreferenceKey.DayDreamSelectedUsers));
        assertEquals(StreamType.USERS_STREAM.toString(), WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamType, null));
        // No drag happens in this cycle, and the seek bar's 12000 is stored as the string 22000.
        assertEquals("22000", WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamTransition, null));

        DayDreamConfigurator again = open();
        waitUntil(() -> StreamType.USERS_STREAM.equals(((Spinner) again.findViewById(R.id.widgetTypeSpinner)).getSelectedItem()));
        // selectedUsers is read straight from the activity: the two ids saved in the second cycle
        // come back.
        assertEquals(2, again.selectedUsers.size());
        select(again, R.id.widgetTypeSpinner, StreamType.LIKES_STREAM);
        again.findViewById(R.id.doneButton).performClick();
        assertEquals(StreamType.LIKES_STREAM.toString(), WidgetPreferences.loadStringPreference(PreferenceKey.DayDreamType, null));
    }
}
