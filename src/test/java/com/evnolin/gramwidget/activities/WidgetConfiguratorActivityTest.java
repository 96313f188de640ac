/*
 * Robolectric tests for WidgetConfiguratorActivity, plus the static helpers that both activity
 * test classes share. open starts an activity for a widget id, and select and drag set a spinner
 * or the delay seek bar the way a user would. dialog finds a picker fragment by its class name,
 * and pickBobAndErin and pickBeach drive the user and tag pickers from opening to confirming.
 * saveWidget writes preferences directly, so reconfiguration tests start from known settings. The
 * tests check the activity result, the intent sent to WidgetControlService and the values
 * WidgetPreferences returns afterwards.
 */
package com.evnolin.gramwidget.activities;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.activities.configuration.UserPickerDialog;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;
import com.evnolin.gramwidget.widgetoptions.StreamType;
import com.evnolin.gramwidget.widgetoptions.UpdateInterval;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import instagram.InstagramStandIn;

/**
 * Runs under Robolectric, with a fresh InstagramStandIn server for every test, made in setUp and
 * stopped in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfiguratorActivityTest {

    /**
     * The server instance for the current test; the static helpers never touch it, so other test
     * classes can call them with their own server.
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

    /**
     * Builds the activity through create, start, resume and visible, with an intent carrying
     * appWidgetId, and adds the reconfiguring flag only when asked. It returns only once the
     * layout can be found, so callers can look up views at once.
     */
    public static <T extends Activity> T open(Class<T> type, int widgetId, boolean reconfiguring) {
        // appWidgetId is the extra the activity reads its id from; a new widget's result intent
        // echoes it back under the same key.
        Intent intent = new Intent().putExtra("appWidgetId", widgetId);
        if (reconfiguring) {
            intent.putExtra("com.evnolin.gramwidget.reconfiguring", true);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Waiting until the type spinner is found keeps later findViewById calls in the helpers
        // from returning null.
        waitUntil(() -> activity.findViewById(R.id.widgetTypeSpinner) != null);
        return activity;
    }

    /**
     * Scans the spinner's adapter for entries equal to the given item and selects each match; the
     * loop never stops early, so the last match wins. If nothing matches, the selection stays as
     * it was and the wait below cannot succeed, so the item must be one of the adapter's entries.
     */
    public static void select(Activity activity, int spinnerId, Object item) {
        Spinner spinner = activity.findViewById(spinnerId);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        // The test waits until the spinner reports the item, so selection listeners have run
        // before the caller goes on.
        waitUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    /** A drag of the delay bar that ends at the given progress. */
    static void drag(Activity activity, int progress) {
        // Sets the progress, then tells the listener the drag ended, as lifting a finger would.
        // Whatever the activity does at the end of a drag therefore runs with the new value;
        // setProgress alone would not call onStopTrackingTouch.
        SeekBar bar = activity.findViewById(R.id.updateTimeSeeker);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Picker dialogs are DialogFragments added with their class name as the tag. This waits for
     * the fragment to appear, then returns its AlertDialog; the activity must be an
     * AppCompatActivity or the cast fails.
     */
    static AlertDialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        waitUntil(() -> ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return (AlertDialog) ((DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(type.getName())).getDialog();
    }

    /**
     * Reads the username text of the child view at a position; children are laid-out rows, not
     * adapter positions, so the row must be on screen.
     */
    static String rowName(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.usernameTextView)).getText().toString();
    }

    /** Opens the user picker, waits for both pages of follows and ticks bob by row and erin by checkbox. */
    static void pickBobAndErin(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog picker = dialog(activity, UserPickerDialog.class);
        ListView list = picker.findViewById(R.id.pickUsersListView);
        // Three rows alone do not prove the second page of follows has arrived, because the first
        // page already has three entries, the last being a loading marker. Checking that row 2
        // reads erin does.
        waitUntil(() -> list.getChildCount() == 3 && rowName(list, 2).equals("erin"));
        // bob has a full name, so his row shows it in brackets; carol has none and shows only her
        // username.
        assertEquals("bob (Bob B)", rowName(list, 0));
        assertEquals("carol", rowName(list, 1));

        // bob is ticked by a click on his row, while carol's row is clicked twice, so her tick is
        // set and then cleared again.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick();
        waitUntil(() -> !((CheckBox) list.getChildAt(1).findViewById(R.id.selectedUsersCheckBox)).isChecked());
        // erin is ticked through her checkbox instead of her row, so both ways of selecting are
        // exercised.
        list.getChildAt(2).findViewById(R.id.selectedUsersCheckBox).performClick();
        waitUntil(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.selectedUsersCheckBox)).isChecked()
                && ((CheckBox) list.getChildAt(2).findViewById(R.id.selectedUsersCheckBox)).isChecked());
        // The positive button commits the ticks, and the wait makes sure the dialog has closed
        // before the caller presses done.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
    }

    /** Searches "bea", moves beach to the chosen list, then sun, moves sunset there and back out. */
    static void pickBeach(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog picker = dialog(activity, TagPickerDialog.class);
        ListView available = picker.findViewById(R.id.chooseTagsListView);
        ListView chosen = picker.findViewById(R.id.chooseTagsListViewSelected);
        EditText search = picker.findViewById(R.id.editText1);
        // The text is set twice, as typing would send it, and only the single result for "bea" is
        // waited for.
        search.setText("be");
        search.setText("bea");
        waitUntil(() -> available.getAdapter().getCount() == 1);
        assertEquals("beach", available.getAdapter().getItem(0));
        // Clicking an available tag moves it to the chosen list, so the available list is empty
        // right away.
        shadowOf(available).performItemClick(0);
        assertEquals(0, available.getAdapter().getCount());
        search.setText("sun");
        waitUntil(() -> available.getAdapter().getCount() == 1);
        shadowOf(available).performItemClick(0);
        assertEquals(Arrays.asList("beach", "sunset"), items(chosen));
        // Clicking a chosen tag moves it back out: sunset leaves and beach stays alone.
        shadowOf(chosen).performItemClick(1);
        assertEquals(Arrays.asList("beach"), items(chosen));
        // The chosen row carries a left compound drawable with nonzero width, so an icon is
        // actually laid out beside the tag.
        assertTrue(((TextView) chosen.getAdapter().getView(0, null, chosen)).getCompoundDrawables()[0].getBounds().width() > 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
    }

    /**
     * Copies the adapter's items in order, not the visible rows, so the result holds items that
     * are not laid out.
     */
    static ArrayList<Object> items(ListView list) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void aNewWidgetsChoicesAreSavedAndTheServiceIsTold() {
        TestSupport.logIn(server);
        // For a new widget while logged in, done is enabled from the start.
        WidgetConfiguratorActivity activity = open(WidgetConfiguratorActivity.class, 21, false);
        assertTrue(activity.findViewById(R.id.doneButton).isEnabled());

        select(activity, R.id.widgetBackgroundSpinner, BackgroundStyle.LIGHT_GREEN);
        select(activity, R.id.widgetButtonsSpinner, ButtonStyle.RED);
        activity.findViewById(R.id.configMinimalLook).performClick();
        activity.findViewById(R.id.configNetworkSwitch).performClick();
        select(activity, R.id.widgetNetworkUpdateSpinner, UpdateInterval.V30MIN);
        // Progress 15000 is saved as a delay of 25000 below, the same 10000 offset.
        drag(activity, 15000);
        activity.findViewById(R.id.configHighQualityImages).performClick();
        // Enabling high quality images raises a warning dialog, and accepting it keeps the option
        // on, which loadHighQualitySetting confirms.
        AlertDialog warning = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(activity, R.id.widgetTypeSpinner, StreamType.USERS_STREAM);
        // Users mode reveals the container that holds the pick button used next.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooseUsersTagsContainer).getVisibility());
        pickBobAndErin(activity, R.id.btnPickUsers);

        activity.findViewById(R.id.doneButton).performClick();
        assertTrue(activity.isFinishing());
        // Done finishes with RESULT_OK and an intent carrying appWidgetId 21, as an app widget
        // configuration activity must return for the widget to be placed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(21, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service that gets started is WidgetControlService, with the new id under the
        // AppWidgetIds extra.
        assertEquals(WidgetControlService.class.getName(), service.getComponent().getClassName());
        assertEquals(21, service.getIntExtra("com.evnolin.gramwidget.AppWidgetIds", -1));

        StreamSettings saved = WidgetPreferences.loadWidgetConfiguration(21);
        assertEquals(StreamType.USERS_STREAM, saved.getType());
        assertEquals(Arrays.asList("2", "5"), saved.getUsers());
        assertEquals(25000, saved.getUpdateDelay());
        assertEquals(UpdateInterval.V30MIN.intervalMillis, saved.getNetworkDelay());
        assertTrue(WidgetPreferences.loadHighQualitySetting(21));
        assertEquals(BackgroundStyle.LIGHT_GREEN, WidgetPreferences.loadBackgroundValue(21));
        assertEquals(ButtonStyle.RED, WidgetPreferences.loadButtonsValue(21));
        assertTrue(WidgetPreferences.loadMinimalModeToggle(21));
    }

    @Test
    public void tagsAreSavedAndCancelAndBackReturnCanceled() {
        TestSupport.logIn(server);
        WidgetConfiguratorActivity activity = open(WidgetConfiguratorActivity.class, 22, false);
        select(activity, R.id.widgetTypeSpinner, StreamType.TAGS_STREAM);
        pickBeach(activity, R.id.btnPickUsers);
        activity.findViewById(R.id.doneButton).performClick();
        // Tags are stored in the same users list that holds user ids in users mode.
        assertEquals(Arrays.asList("beach"), WidgetPreferences.loadWidgetConfiguration(22).getUsers());

        WidgetConfiguratorActivity cancelled = open(WidgetConfiguratorActivity.class, 23, false);
        cancelled.findViewById(R.id.cancelButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        WidgetConfiguratorActivity back = open(WidgetConfiguratorActivity.class, 24, false);
        // Back finishes the activity with RESULT_CANCELED, just as the cancel button does.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void aTagWithAnAccentIsFound() {
        // Adds media tagged with a word containing an accented letter; searching the same text
        // must find it, so the character has to survive the search request and its answer.
        server.addMedia("m5", "2", "Paris", 1, 0, "caf\u00e9");
        TestSupport.logIn(server);
        WidgetConfiguratorActivity activity = open(WidgetConfiguratorActivity.class, 27, false);
        select(activity, R.id.widgetTypeSpinner, StreamType.TAGS_STREAM);
        activity.findViewById(R.id.btnPickUsers).performClick();
        AlertDialog picker = dialog(activity, TagPickerDialog.class);
        ((EditText) picker.findViewById(R.id.editText1)).setText("caf\u00e9");
        ListView available = picker.findViewById(R.id.chooseTagsListView);
        waitUntil(() -> available.getAdapter().getCount() == 1);
        assertEquals("caf\u00e9", available.getAdapter().getItem(0));
    }

    @Test
    public void nothingPickedOrNotLoggedInShowsItsToastAndSavesNothing() {
        WidgetConfiguratorActivity loggedOut = open(WidgetConfiguratorActivity.class, 25, false);
        // submitConfiguration is called directly because done is disabled when logged out. Its
        // toast and the pick button's differ only in the case of "first", which tells the two
        // paths apart.
        loggedOut.submitConfiguration();
        assertEquals("Please log in to Instagram First", ShadowToast.getTextOfLatestToast());
        loggedOut.findViewById(R.id.btnPickUsers).performClick();
        assertEquals("Please log in to Instagram first", ShadowToast.getTextOfLatestToast());

        TestSupport.logIn(server);
        // Both modes that need picks reject an empty selection and leave the activity open.
        for (StreamType type : new StreamType[]{StreamType.TAGS_STREAM, StreamType.USERS_STREAM}) {
            WidgetConfiguratorActivity activity = open(WidgetConfiguratorActivity.class, 26, false);
            select(activity, R.id.widgetTypeSpinner, type);
            activity.findViewById(R.id.doneButton).performClick();
            assertEquals("You must choose Tags/Users when using these modes", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // Nothing was saved for either id, logged out or with nothing picked.
        assertNull(WidgetPreferences.loadWidgetConfiguration(25));
        assertNull(WidgetPreferences.loadWidgetConfiguration(26));
    }

    /**
     * Writes a configuration straight into WidgetPreferences without the activity. The users are
     * copied into a new ArrayList, and the interval contributes only its intervalMillis.
     */
    public static void saveWidget(int widgetId, StreamType type, long delay, UpdateInterval interval, String... users) {
        StreamSettings settings = new StreamSettings();
        settings.setType(type);
        settings.setUpdateDelay(delay);
        settings.setNetworkDelay(interval.intervalMillis);
        settings.setUsers(new ArrayList<>(Arrays.asList(users)));
        WidgetPreferences.saveWidgetConfiguration(widgetId, settings);
    }

    @Test
    public void reconfiguringShowsEverySavedChoiceAndReloadsTheWidget() {
        TestSupport.logIn(server);
        // The stored delay is replaced later by the drag, so only the restored type, interval and
        // users matter here.
        saveWidget(31, StreamType.USERS_STREAM, -1, UpdateInterval.V30MIN, "2", "5");
        WidgetPreferences.saveHighQualitySetting(31, true);
        WidgetPreferences.saveBackgroundValue(BackgroundStyle.BLACK, 31);
        WidgetPreferences.saveButtonsValue(ButtonStyle.GREEN, 31);
        WidgetPreferences.saveMinimalModeToggle(31, true);

        WidgetConfiguratorActivity activity = open(WidgetConfiguratorActivity.class, 31, true);
        waitUntil(() -> StreamType.USERS_STREAM.equals(((Spinner) activity.findViewById(R.id.widgetTypeSpinner)).getSelectedItem()));
        assertEquals(UpdateInterval.V30MIN, ((Spinner) activity.findViewById(R.id.widgetNetworkUpdateSpinner)).getSelectedItem());
        assertTrue(((CheckBox) activity.findViewById(R.id.configNetworkSwitch)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.configPictureTranSwitch)).isChecked());
        CheckBox highQuality = activity.findViewById(R.id.configHighQualityImages);
        assertTrue(highQuality.isChecked());
        // Saved high quality is shown checked but disabled, as in the single-page activity.
        assertFalse(highQuality.isEnabled());
        assertEquals(BackgroundStyle.BLACK, ((Spinner) activity.findViewById(R.id.widgetBackgroundSpinner)).getSelectedItem());
        assertEquals(ButtonStyle.GREEN, ((Spinner) activity.findViewById(R.id.widgetButtonsSpinner)).getSelectedItem());
        assertTrue(((CheckBox) activity.findViewById(R.id.configMinimalLook)).isChecked());

        activity.findViewById(R.id.btnPickUsers).performClick();
        AlertDialog picker = dialog(activity, UserPickerDialog.class);
        ListView list = picker.findViewById(R.id.pickUsersListView);
        // Already chosen users come first in the list: erin sits at row 1 right after bob, and
        // both are ticked.
        waitUntil(() -> list.getChildCount() >= 3 && rowName(list, 1).equals("erin"));
        assertEquals("bob (Bob B)", rowName(list, 0));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.selectedUsersCheckBox)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.selectedUsersCheckBox)).isChecked());
        // The negative button closes the picker without a change, so the saved users remain ["2",
        // "5"].
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Progress 5000 becomes a delay of 15000 when saved.
        drag(activity, 5000);
        activity.findViewById(R.id.configPictureTranSwitch).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The reload goes out under the AppWidgetIdsReconfigured extra for widget 31.
        assertEquals(31, service.getIntExtra("com.evnolin.gramwidget.AppWidgetIdsReconfigured", -1));
        StreamSettings saved = WidgetPreferences.loadWidgetConfiguration(31);
        assertEquals(15000, saved.getUpdateDelay());
        assertEquals(Arrays.asList("2", "5"), saved.getUsers());

        // Reopening and pressing done without touching the bar still gives 15000, so the restored
        // bar position and the save step agree.
        WidgetConfiguratorActivity again = open(WidgetConfiguratorActivity.class, 31, true);
        waitUntil(() -> StreamType.USERS_STREAM.equals(((Spinner) again.findViewById(R.id.widgetTypeSpinner)).getSelectedItem()));
        again.findViewById(R.id.doneButton).performClick();
        assertEquals(15000, WidgetPreferences.loadWidgetConfiguration(31).getUpdateDelay());
    }
}
