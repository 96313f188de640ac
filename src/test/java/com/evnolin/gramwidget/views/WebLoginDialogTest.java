package com.evnolin.gramwidget.views;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.activities.WidgetConfiguratorActivity;
import com.evnolin.gramwidget.logic.PreferenceKey;
import com.evnolin.gramwidget.logic.WidgetPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import instagram.InstagramStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebLoginDialogTest {

    InstagramStandIn server;
    WidgetConfiguratorActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Intent intent = new Intent().putExtra("appWidgetId", 11);
        activity = Robolectric.buildActivity(WidgetConfiguratorActivity.class, intent).setup().visible().get();
        waitUntil(() -> activity.findViewById(R.id.btnLoginInstagram) != null);
        assertFalse(activity.findViewById(R.id.doneButton).isEnabled());
        activity.findViewById(R.id.btnLoginInstagram).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebLoginDialog);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The browser's part: asks the page the dialog loads and hands the redirect to its client. */
    private void browse() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = find(dialog.getWindow().getDecorView());
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String redirect = page.getHeaderField("Location");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void theRedirectsTokenIsSavedAndDoneIsEnabled() throws Exception {
        browse();
        assertEquals(server.issueToken(), WidgetPreferences.loadStringPreference(PreferenceKey.InstagramAccessToken, null));
        assertEquals(View.GONE, activity.findViewById(R.id.loginContainerFragment).getVisibility());
        assertTrue(activity.findViewById(R.id.doneButton).isEnabled());
    }

    @Test
    public void aDeniedLoginShowsTheFailureToastAndSavesNothing() throws Exception {
        server.deny = true;
        browse();
        assertEquals("Failed to authenticate with Instagram, Please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(WidgetPreferences.loadStringPreference(PreferenceKey.InstagramAccessToken, null));
        assertFalse(activity.findViewById(R.id.doneButton).isEnabled());
    }
}
