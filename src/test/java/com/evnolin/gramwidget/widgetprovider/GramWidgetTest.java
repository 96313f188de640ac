package com.evnolin.gramwidget.widgetprovider;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivity;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivityTest;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.logic.PreferenceKey;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import instagram.InstagramStandIn;

@RunWith(RobolectricTestRunner.class)
public class GramWidgetTest {

    InstagramStandIn server;
    WidgetControlService service;
    int startId = 0;
    ShadowAppWidgetManager host;
    PowerManager screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(server);
        host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Off, so the slideshow timer moves no widget but the timer test's.
        screen = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(screen).setIsInteractive(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The OS's part: every service intent the app sent reaches the one running service. */
    void deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(WidgetControlService.class).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    String text(int widgetId, int viewId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Places a widget and configures it with the configurator's defaults (popular media). */
    int place() {
        int widgetId = host.createWidget(GramWidget.class, R.layout.smallwidgetitem_minimal);
        deliver();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("appWidgetId", widgetId);
        WidgetConfiguratorActivity configurator = Robolectric.buildActivity(WidgetConfiguratorActivity.class, configure).setup().visible().get();
        waitUntil(() -> configurator.findViewById(R.id.widgetTypeSpinner) != null);
        configurator.findViewById(R.id.doneButton).performClick();
        deliver();
        return widgetId;
    }

    @Test
    public void aConfiguredWidgetShowsTheNewestMedia() {
        int widgetId = place();
        waitUntil(() -> { deliver(); return text(widgetId, R.id.captionTextView).equals("Beach day"); });
        assertEquals("dave", text(widgetId, R.id.personNameTextView));
        assertEquals("7", text(widgetId, R.id.likeCountTextView));
        assertEquals("1", text(widgetId, R.id.CommentCountTextView));
        View root = host.getViewFor(widgetId);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.pleasewaitTextView).getVisibility());
        assertNotNull(((android.widget.ImageView) root.findViewById(R.id.imageImageView)).getDrawable());
        assertEquals(1_500_000_003_000L, WidgetContentStore.getInstance().getWidgetItems(widgetId)[0].getTimestamp().getTime());
    }

    void click(int widgetId, int viewId) {
        host.getViewFor(widgetId).findViewById(viewId).performClick();
        deliver();
    }

    void showsCaption(int widgetId, String caption) {
        waitUntil(() -> { deliver(); return text(widgetId, R.id.captionTextView).equals(caption); });
    }

    /** Waits until the widget shows this caption and has finished loading all its items. */
    void loaded(int widgetId, String caption) {
        waitUntil(() -> { deliver(); return text(widgetId, R.id.captionTextView).equals(caption)
                && host.getViewFor(widgetId).findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE; });
    }

    @Test
    public void nextAndPreviousWrapAroundAndRefreshRefetches() {
        int widgetId = place();
        loaded(widgetId, "Beach day");
        click(widgetId, R.id.navNextImageView);
        showsCaption(widgetId, "Me");
        click(widgetId, R.id.navNextImageView);
        showsCaption(widgetId, "Coffee");
        assertEquals("12K", text(widgetId, R.id.likeCountTextView));
        click(widgetId, R.id.navNextImageView);
        showsCaption(widgetId, "Sunset");
        click(widgetId, R.id.navNextImageView);
        showsCaption(widgetId, "Beach day");
        click(widgetId, R.id.navPreviousImageView);
        showsCaption(widgetId, "Sunset");

        server.addMedia("m5", "4", "Fresh", 1, 0);
        int fetches = java.util.Collections.frequency(server.requests, "/v1/media/popular");
        click(widgetId, R.id.navRefresh);
        waitUntil(() -> { deliver(); return java.util.Collections.frequency(server.requests, "/v1/media/popular") > fetches; });
        waitUntil(() -> { click(widgetId, R.id.navPreviousImageView); return text(widgetId, R.id.captionTextView).equals("Fresh"); });
    }

    @Test
    public void theChosenThemeAndGlobalTogglesShow() {
        WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowShare, false);
        WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowComments, false);
        int widgetId = host.createWidget(GramWidget.class, R.layout.smallwidgetitem_minimal);
        WidgetConfiguratorActivity configurator = WidgetConfiguratorActivityTest.open(WidgetConfiguratorActivity.class, widgetId, false);
        WidgetConfiguratorActivityTest.select(configurator, R.id.widgetBackgroundSpinner, BackgroundStyle.LIGHT_PINK);
        WidgetConfiguratorActivityTest.select(configurator, R.id.widgetButtonsSpinner, ButtonStyle.BLUE);
        configurator.findViewById(R.id.doneButton).performClick();
        showsCaption(widgetId, "Beach day");
        View root = host.getViewFor(widgetId);
        assertEquals(R.drawable.widget3d2_lightpink, shadowOf(root.findViewById(R.id.widgetBkgContainer).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.widgetselectersp_blue, shadowOf(root.findViewById(R.id.navRefresh).getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.navShare).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.CommentCountTextView).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.likeCountTextView).getVisibility());
    }

    @Test
    public void aFailedLoadSaysSo() {
        WidgetPreferences.savePreference(PreferenceKey.InstagramAccessToken, "refused");
        int failing = place();
        waitUntil(() -> { deliver(); return text(failing, R.id.pleasewaitTextView).equals("Loading Failed, Please Try Later"); });
    }

    @Test
    public void settingsOpensTheConfiguratorAndReconfiguringReloadsTheWidget() {
        int widgetId = place();
        loaded(widgetId, "Beach day");
        click(widgetId, R.id.navSettings);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetConfiguratorActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("com.evnolin.gramwidget.reconfiguring", false));

        WidgetConfiguratorActivity configurator = Robolectric.buildActivity(WidgetConfiguratorActivity.class, opened).setup().visible().get();
        waitUntil(() -> configurator.findViewById(R.id.widgetTypeSpinner) != null);
        WidgetConfiguratorActivityTest.select(configurator, R.id.widgetTypeSpinner, StreamType.SELF_STREAM);
        configurator.findViewById(R.id.doneButton).performClick();
        showsCaption(widgetId, "Me");
        assertEquals(StreamType.SELF_STREAM, WidgetPreferences.loadWidgetConfiguration(widgetId).getType());
    }

    @Test
    public void theSlideshowTimerAdvancesOnlyWhileTheScreenIsOn() {
        int widgetId = host.createWidget(GramWidget.class, R.layout.smallwidgetitem_minimal);
        WidgetConfiguratorActivityTest.saveWidget(widgetId, StreamType.PUBLIC_STREAM, 300, UpdateInterval.NEVER);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), WidgetControlService.class)
                .putExtra("com.evnolin.gramwidget.AppWidgetIds", widgetId));
        showsCaption(widgetId, "Beach day");
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("Beach day", text(widgetId, R.id.captionTextView));

        shadowOf(screen).setIsInteractive(true);
        showsCaption(widgetId, "Me");
        showsCaption(widgetId, "Coffee");

        // Once the service is destroyed its timer moves the widget no further.
        service.onDestroy();
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        String shown = text(widgetId, R.id.captionTextView);
        long later = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(shown, text(widgetId, R.id.captionTextView));
    }

    @Test
    public void likeCommentPhotoUserShareAndOpenActOnTheShownItem() {
        int widgetId = place();
        loaded(widgetId, "Beach day");
        click(widgetId, R.id.likeCountTextView);
        waitUntil(() -> { deliver(); return text(widgetId, R.id.likeCountTextView).equals("8"); });
        assertEquals("Sucess!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.likedBySelf("m4"));
        assertEquals(0xffff00f0, ((TextView) host.getViewFor(widgetId).findViewById(R.id.likeCountTextView)).getCurrentTextColor());

        Application app = RuntimeEnvironment.getApplication();
        click(widgetId, R.id.CommentCountTextView);
        assertEquals("https://instagram.com/p/m4/", shadowOf(app).getNextStartedActivity().getDataString());
        click(widgetId, R.id.imageImageView);
        assertEquals("https://instagram.com/p/m4/", shadowOf(app).getNextStartedActivity().getDataString());
        click(widgetId, R.id.widgettopinclude);
        assertEquals("http://instagram.com/dave", shadowOf(app).getNextStartedActivity().getDataString());
        click(widgetId, R.id.navShare);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Look at this on Instagram: https://instagram.com/p/m4/",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inMinimalLookAPhotoTapTogglesTheBareViewAndOpenLinks() {
        int widgetId = host.createWidget(GramWidget.class, R.layout.smallwidgetitem_minimal);
        WidgetConfiguratorActivity configurator = WidgetConfiguratorActivityTest.open(WidgetConfiguratorActivity.class, widgetId, false);
        configurator.findViewById(R.id.configMinimalLook).performClick();
        configurator.findViewById(R.id.doneButton).performClick();
        showsCaption(widgetId, "Beach day");
        View root = host.getViewFor(widgetId);
        waitUntil(() -> { deliver(); return host.getViewFor(widgetId).findViewById(R.id.widgettopinclude).getVisibility() == View.GONE; });

        click(widgetId, R.id.imageImageView);
        waitUntil(() -> { deliver(); return host.getViewFor(widgetId).findViewById(R.id.navOpenExternal).getVisibility() == View.VISIBLE; });
        assertEquals(View.VISIBLE, host.getViewFor(widgetId).findViewById(R.id.widgettopinclude).getVisibility());
        click(widgetId, R.id.navOpenExternal);
        assertEquals("https://instagram.com/p/m4/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(widgetId, R.id.imageImageView);
        waitUntil(() -> { deliver(); return host.getViewFor(widgetId).findViewById(R.id.widgettopinclude).getVisibility() == View.GONE; });
    }

    @Test
    public void removingTheWidgetDeletesItsContentAndConfiguration() {
        int widgetId = place();
        loaded(widgetId, "Beach day");
        assertEquals(4, WidgetContentStore.getInstance().getWidgetItems(widgetId).length);
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        host.getAppWidgetProviderFor(widgetId).onReceive(RuntimeEnvironment.getApplication(), deleted);
        deliver();
        assertNull(WidgetPreferences.loadWidgetConfiguration(widgetId));
        waitUntil(() -> WidgetContentStore.getInstance().getWidgetItems(widgetId).length == 0);
    }

    @Test
    public void aWideKeyguardDockDrawsTheDockedLayout() {
        int widgetId = place();
        loaded(widgetId, "Beach day");
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100);
        AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()).updateAppWidgetOptions(widgetId, options);
        Intent changed = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        host.getAppWidgetProviderFor(widgetId).onReceive(RuntimeEnvironment.getApplication(), changed);
        waitUntil(() -> { deliver(); return host.getViewFor(widgetId).findViewById(R.id.dateTextView) != null; });
    }

    @Test
    public void aNewItemShowsTheBadgeOnce() {
        WidgetPreferences.saveBooleanPreference(PreferenceKey.GlobalShowNew, true);
        int widgetId = place();
        loaded(widgetId, "Beach day");
        // Each item's first drawing clears whatever state the first load gave it.
        for (String caption : new String[]{"Me", "Coffee", "Sunset", "Beach day"}) {
            click(widgetId, R.id.navNextImageView);
            showsCaption(widgetId, caption);
        }
        assertEquals(View.INVISIBLE, host.getViewFor(widgetId).findViewById(R.id.navNewContent).getVisibility());

        server.addMedia("m5", "4", "Fresh", 1, 0);
        click(widgetId, R.id.navRefresh);
        // The newest item takes the shown position 0 once the refreshed items are in.
        loaded(widgetId, "Fresh");
        assertEquals(View.VISIBLE, host.getViewFor(widgetId).findViewById(R.id.navNewContent).getVisibility());
        click(widgetId, R.id.navNextImageView);
        showsCaption(widgetId, "Beach day");
        click(widgetId, R.id.navPreviousImageView);
        showsCaption(widgetId, "Fresh");
        assertEquals(View.INVISIBLE, host.getViewFor(widgetId).findViewById(R.id.navNewContent).getVisibility());
    }
}
