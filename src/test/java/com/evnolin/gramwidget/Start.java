/*
 * Runs the whole path as one test: launch HomeActivity, seed the server, create a widget in the
 * shadow host, take its configurator through the web login, confirm, then hand queued service
 * starts to WidgetControlService until the widget shows content. Each wait goes through waitUntil,
 * and four screenshots mark the stages.
 */
package com.evnolin.gramwidget;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnolin.gramwidget.activities.HomeActivity;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivity;
import com.evnolin.gramwidget.service.WidgetControlService;
import com.evnolin.gramwidget.views.WebLoginDialogTest;
import com.evnolin.gramwidget.widgetprovider.GramWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import instagram.InstagramStandIn;

/**
 * The program's start under Robolectric (README): the application from the manifest, the launcher
 * activity from its launcher intent, then a widget placed through its configurator (logging in to
 * the Instagram stand-in on the way) and drawn by the host. Screenshots go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // The launch intent is resolved from the manifest, as the launcher would, instead of
        // naming the activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.write(home.getWindow().getDecorView(), "home");

        InstagramStandIn server = TestSupport.server();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The shadow host creates the widget with the minimal item layout; the returned id ties
        // the configurator, the service and the final view together.
        int widgetId = host.createWidget(GramWidget.class, R.layout.smallwidgetitem_minimal);
        // appWidgetId is the value of AppWidgetManager.EXTRA_APPWIDGET_ID.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("appWidgetId", widgetId);
        WidgetConfiguratorActivity configurator = Robolectric.buildActivity(WidgetConfiguratorActivity.class, configure).setup().visible().get();
        // The login button may only appear after asynchronous setup, so the test waits for it
        // before clicking.
        waitUntil(() -> configurator.findViewById(R.id.btnLoginInstagram) != null);
        configurator.findViewById(R.id.btnLoginInstagram).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The browser's part of the login: it asks the page and hands on the redirect.
        WebView webView = WebLoginDialogTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // With redirects off, the Location header holds the redirect target that a browser would
        // have followed.
        page.setInstanceFollowRedirects(false);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
        // The test takes the done button's enabling as the sign that the login has finished.
        waitUntil(() -> configurator.findViewById(R.id.doneButton).isEnabled());
        Screens.write(configurator.getWindow().getDecorView(), "configurator");
        ((android.support.v4.view.ViewPager) configurator.findViewById(R.id.homeViewPager)).setCurrentItem(0, false);
        // The page switch is immediate and the looper is idled, so the screenshot shows the
        // settled page.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.write(configurator.getWindow().getDecorView(), "theme");
        configurator.findViewById(R.id.doneButton).performClick();

        // Created directly, so nothing starts it; the loop below forwards each queued start intent
        // to it by hand.
        WidgetControlService service = Robolectric.buildService(WidgetControlService.class).create().get();
        waitUntil(() -> {
            Intent intent;
            // All pending starts are drained on every poll, not just one.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
            View widget = host.getViewFor(widgetId);
            // Ready means the progress bar is INVISIBLE and the caption is non-empty and no longer
            // reads GramWidget.
            return widget.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE
                    && ((TextView) widget.findViewById(R.id.captionTextView)).getText().length() > 0
                    && !"GramWidget".contentEquals(((TextView) widget.findViewById(R.id.captionTextView)).getText());
        });
        View widget = host.getViewFor(widgetId);
        float density = widget.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 size is 500 pixels; the view is measured and laid out at that
        // exact square so Screens gets a non-zero size.
        int size = (int) (250 * density);
        widget.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, size, size);
        Screens.write(widget, "widget");
        server.stop();
    }
}
