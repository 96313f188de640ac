/*
 * Runs a tag search in the background. On a worker thread it queries the Instagram tag search
 * endpoint for the typed text and collects each result's name. Back on the UI thread it hides the
 * progress bar and replaces the dialog's available tags. Any failure is logged and yields an empty
 * result, which clears the list.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.evnolin.gramwidget.logic.InstagramClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TagSearchTask extends AsyncTask {

    final TagPickerDialog dialog;

    TagSearchTask(TagPickerDialog dialog) {
        this.dialog = dialog;
    }

    protected String[] searchTags(String... args) {

        // If cancel(true) interrupts the worker during this pause, the exception is swallowed and
        // the search still runs. A cancelled task does not reach onPostExecute, so its result is
        // not shown.
        try {

            // short delay before querying the API
            Thread.sleep(120);
        }
        catch(InterruptedException ex) {}

        ArrayList<String> tags = new ArrayList<String>();
        String url;

        // Exactly one non-empty argument is required. Otherwise no request is made and an empty
        // array is returned.
        if (args.length == 1 && !TextUtils.isEmpty(args[0])) {

            final InstagramClient client = new InstagramClient();
            String accessToken = client.getAccessToken();
            // Only the query is URI-encoded; the token is inserted as the client returns it.
            url = String.format("https://api.instagram.com/v1/tags/search?q=%s&access_token=%s",
                    Uri.encode(args[0]),
                    accessToken);

            try {

                String content = client.fetchUrlContent(url);
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    JSONArray data = json.optJSONArray("data");
                    if (data != null) {

                        for (int i = 0; i <data.length(); i++) {
                            json = data.optJSONObject(i);
                            if (json != null) {
                                String tag = json.optString("name");
                                if (!TextUtils.isEmpty(tag)) {
                                    tags.add(tag);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return tags.toArray(new String[tags.size()]);

    }

    protected void showResults(String[] tags) {
        super.onPostExecute(tags);
        this.dialog.progressBar.setVisibility(View.GONE);
        this.dialog.updateAvailableTags(tags);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchTags((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResults((String[])o);
    }

    @Override
    protected void onPreExecute() {
        // Shown before doInBackground starts, so the spinner stays visible for the whole request
        // until showResults hides it.
        this.dialog.progressBar.setIndeterminate(true);
        this.dialog.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
