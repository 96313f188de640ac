/*
 * Robolectric tests for the single-page WidgetConfigurationActivity, reusing the open, select,
 * drag, saveWidget and picker helpers of WidgetConfiguratorActivityTest. Each test gets a fresh
 * InstagramStandIn server and usually logs in against it. It then opens the activity for its own
 * widget id and drives the spinners, the delay seek bar, the high quality toggle and the pick
 * button. Finally it checks the activity result code, the intent of the service that was started,
 * and what WidgetPreferences returns for that id.
 */
package com.evnolin.gramwidget.activities;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.drag;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.open;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.saveWidget;
import static com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import instagram.InstagramStandIn;

/**
 * Robolectric runs the activity, its dialogs, toasts and started services on the JVM, so shadowOf
 * can read results and intents that a device would hand to other components.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationActivityTest {

    /**
     * The server the app talks to during a test; setUp replaces it and tearDown stops it, so no
     * test runs against another test's server.
     */
    InstagramStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewWidgetIsSavedFromTheOnePage() {
        // Logging in comes first because, logged out, the done button is disabled and the pick
        // button only shows a toast.
        TestSupport.logIn(server);
        // Widget id 41 is opened as a new widget, so the intent has no reconfiguring extra and
        // nothing saved is restored.
        WidgetConfigurationActivity activity = open(WidgetConfigurationActivity.class, 41, false);
        assertEquals(View.GONE, activity.findViewById(R.id.loginContainer).getVisibility());
        select(activity, R.id.widgetTypeSpinner, StreamType.USERS_STREAM);
        select(activity, R.id.widgetNetworkUpdateSpinner, UpdateInterval.V2HOUR);
        // Progress 20000 is saved below as an update delay of 30000, so the activity adds 10000 to
        // the bar's progress.
        drag(activity, 20000);
        // Picking bob and erin is what yields the saved users list ["2", "5"], the ids the server
        // gives them.
        WidgetConfiguratorActivityTest.pickBobAndErin(activity, R.id.pickUsersButton);

        ToggleButton highQuality = activity.findViewById(R.id.highQualityToggle);
        // Turning the toggle on raises a warning dialog; only its positive button leaves it
        // checked.
        highQuality.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(highQuality.isChecked());

        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes the assertion fail if the started service intent lacks the
        // AppWidgetIds extra.
        assertEquals(41, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getIntExtra("com.evnolin.gramwidget.AppWidgetIds", -1));
        StreamSettings saved = WidgetPreferences.loadWidgetConfiguration(41);
        assertEquals(StreamType.USERS_STREAM, saved.getType());
        assertEquals(Arrays.asList("2", "5"), saved.getUsers());
        assertEquals(30000, saved.getUpdateDelay());
        assertEquals(UpdateInterval.V2HOUR.intervalMillis, saved.getNetworkDelay());
        assertTrue(WidgetPreferences.loadHighQualitySetting(41));
    }

    @Test
    public void theHighQualityWarningsCancelAndBackTurnTheToggleOff() {
        TestSupport.logIn(server);
        WidgetConfigurationActivity activity = open(WidgetConfigurationActivity.class, 42, false);
        ToggleButton highQuality = activity.findViewById(R.id.highQualityToggle);
        // The negative button and the later cancel, which is what the back key does to a dialog,
        // must both leave the toggle unchecked.
        highQuality.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The test waits for the toggle to clear instead of asserting at once, since the dialog's
        // handler may run after the click returns.
        waitUntil(() -> !highQuality.isChecked());
        highQuality.performClick();
        ShadowDialog.getLatestDialog().cancel();
        waitUntil(() -> !highQuality.isChecked());
    }

    @Test
    public void nothingPickedOrNotLoggedInSavesNothing() {
        // Logged out, the done button starts disabled and the pick button answers with a toast
        // instead of a picker.
        WidgetConfigurationActivity loggedOut = open(WidgetConfigurationActivity.class, 43, false);
        assertFalse(loggedOut.findViewById(R.id.doneButton).isEnabled());
        loggedOut.findViewById(R.id.pickUsersButton).performClick();
        assertEquals("Please log in to Instagram first", ShadowToast.getTextOfLatestToast());

        TestSupport.logIn(server);
        WidgetConfigurationActivity activity = open(WidgetConfigurationActivity.class, 43, false);
        // Tags mode with no tag picked: done shows a toast and stores nothing, so the
        // configuration for 43 stays null.
        select(activity, R.id.widgetTypeSpinner, StreamType.TAGS_STREAM);
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals("You must choose Tags/Users when using these modes", ShadowToast.getTextOfLatestToast());
        assertNull(WidgetPreferences.loadWidgetConfiguration(43));
        activity.findViewById(R.id.cancelButton).performClick();
        // Cancel ends the activity with RESULT_CANCELED, so no widget is set up.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void reconfiguringRestoresTheSelectionsAndLocksHighQuality() {
        TestSupport.logIn(server);
        // The stored delay of 35000 appears on the seek bar as 25000, the reverse of the 10000
        // added on save.
        saveWidget(44, StreamType.TAGS_STREAM, 35000, UpdateInterval.V30MIN, "beach");
        // High quality was saved as on, so the reconfigured screen shows the toggle checked and
        // disabled; it cannot be switched off here.
        WidgetPreferences.saveHighQualitySetting(44, true);
        WidgetConfigurationActivity activity = open(WidgetConfigurationActivity.class, 44, true);
        // The spinners are restored from the saved settings after open returns, so the test waits
        // for the type spinner before reading the others.
        waitUntil(() -> StreamType.TAGS_STREAM.equals(((Spinner) activity.findViewById(R.id.widgetTypeSpinner)).getSelectedItem()));
        assertEquals(UpdateInterval.V30MIN, ((Spinner) activity.findViewById(R.id.widgetNetworkUpdateSpinner)).getSelectedItem());
        assertEquals(25000, ((SeekBar) activity.findViewById(R.id.updateTimeSeeker)).getProgress());
        ToggleButton highQuality = activity.findViewById(R.id.highQualityToggle);
        assertTrue(highQuality.isChecked());
        assertFalse(highQuality.isEnabled());

        activity.findViewById(R.id.pickUsersButton).performClick();
        // In tags mode the pick button opens TagPickerDialog, with the saved tag already in the
        // chosen list.
        AlertDialog picker = WidgetConfiguratorActivityTest.dialog(activity, TagPickerDialog.class);
        ListView chosen = picker.findViewById(R.id.chooseTagsListViewSelected);
        assertEquals(Arrays.asList("beach"), WidgetConfiguratorActivityTest.items(chosen));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
        activity.findViewById(R.id.doneButton).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A reconfiguration is reported under the AppWidgetIdsReconfigured extra, not
        // AppWidgetIds.
        assertEquals(44, service.getIntExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured", -1));
        assertEquals(Arrays.asList("beach"), WidgetPreferences.loadWidgetConfiguration(44).getUsers());
        // The seek bar was left alone, so saving again keeps 35000: restoring and saving use the
        // same 10000 offset.
        assertEquals(35000, WidgetPreferences.loadWidgetConfiguration(44).getUpdateDelay());
    }
}
