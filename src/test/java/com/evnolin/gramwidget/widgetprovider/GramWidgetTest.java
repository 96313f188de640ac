package com.evnolin.gramwidget.widgetprovider;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivity;
import com.evnolin.gramwidget.service.WidgetControlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import instagram.InstagramStandIn;

@RunWith(RobolectricTestRunner.class)
public class GramWidgetTest {

    InstagramStandIn server;
    WidgetControlService service;
    int startId = 0;
    ShadowAppWidgetManager host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn(server);
        host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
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
    }

    void click(int widgetId, int viewId) {
        host.getViewFor(widgetId).findViewById(viewId).performClick();
        deliver();
    }

    void showsCaption(int widgetId, String caption) {
        waitUntil(() -> { deliver(); return text(widgetId, R.id.captionTextView).equals(caption); });
    }

    @Test
    public void nextAndPreviousWrapAroundAndRefreshRefetches() {
        int widgetId = place();
        showsCaption(widgetId, "Beach day");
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
}
