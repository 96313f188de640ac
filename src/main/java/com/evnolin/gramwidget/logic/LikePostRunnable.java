/*
 * Sends one blocking HTTP POST to the media item's likes endpoint with the client's access token
 * as the form body, then reports to the client through exactly one of two callbacks.
 */
package com.evnolin.gramwidget.logic;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a like for one media item. A 2xx answer goes to notifyError, which posts the success
 * runnable; anything else goes to notifyStateChanged, which posts the error toast.
 */
class LikePostRunnable implements Runnable {

    final InstagramClient client;
    final String instagramId;

    LikePostRunnable(InstagramClient client, String instagramId) {
        this.client = client;
        this.instagramId = instagramId;
    }

    @Override
    public void run() {
        // Stays false when any step throws, so a network failure is reported the same way as a
        // non-2xx status.
        boolean success = false;
        try {
            URL url = new URL("https://api.instagram.com/v1/media/" + instagramId + "/likes");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(("access_token=" + client.getAccessToken()).getBytes("UTF-8"));
            int code = connection.getResponseCode();
            // Example: 200 and 204 count as success, 400 and 500 do not.
            success = code >= 200 && code < 300;
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            client.notifyError(instagramId);
        } else {
            client.notifyStateChanged();
        }
    }
}
