/*
 * Handles every button on the widget configuration screen, matching the clicked view by reference.
 * The picker button needs an access token and opens a user or tag dialog for the current stream
 * type, with the activity as the result listener and earlier or saved choices preloaded. The done
 * button calls saveConfiguration only when the stream type has what it needs, and shows a toast
 * otherwise. Login, cancel and share are passed on to the login manager or the activity.
 */
package com.evnolin.gramwidget.activities;

import android.view.View;
import android.widget.Toast;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.activities.configuration.UserPickerDialog;
import com.evnolin.gramwidget.widgetoptions.StreamType;

class WidgetClickListener implements android.view.View.OnClickListener {
    final WidgetConfigurationActivity activity;

    WidgetClickListener(WidgetConfigurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.pickUsersButton) {
            if (activity.loginManager.hasAccessToken()) {
                if (activity.streamType == StreamType.USERS_STREAM) {
                    UserPickerDialog dialog = new UserPickerDialog();
                    dialog.setListener(activity);
                    // userData restores the dialog's earlier state, and when reconfiguring a
                    // widget saved as a users stream, the saved names are also set as the initial
                    // names.
                    if (activity.userData != null){
                        dialog.restoreState(activity.userData);
                    }
                    if (activity.reconfiguring && activity.savedConfig.getType() == StreamType.USERS_STREAM){
                        dialog.setInitialNames(activity.savedConfig.getUsers());
                    }

                    dialog.show(activity.getSupportFragmentManager(), UserPickerDialog.class.getName());
                } else if (activity.streamType == StreamType.TAGS_STREAM) {
                    TagPickerDialog dialog = new TagPickerDialog();
                    dialog.setListener(activity);
                    // A saved tags configuration wins over the presenter's selection, which is
                    // used only otherwise; the saved tags are read through getUsers, the same
                    // getter that supplies user names.
                    if (activity.reconfiguring && activity.savedConfig.getType() == StreamType.TAGS_STREAM){
                        dialog.setSelectedTags(activity.savedConfig.getUsers());
                    }else if (activity.presenter != null) {
                        dialog.applySelection(activity.presenter);
                    }

                    dialog.show(activity.getSupportFragmentManager(), TagPickerDialog.class.getName());
                }
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.pleaseloginfirst), Toast.LENGTH_LONG).show();
            }
        } else if (v == activity.doneButton) {
            // Tag streams need a non-null presenter with at least one tag, and user streams need a
            // non-null userData with at least one user. Each null is checked before size, so a
            // missing selection reaches the toast instead of throwing.
            if (activity.streamType == StreamType.TAGS_STREAM && activity.presenter != null
                    && activity.presenter.selectedTags != null && activity.presenter.selectedTags.size() > 0) {
                activity.saveConfiguration();
            } else if (activity.streamType == StreamType.USERS_STREAM && activity.userData != null
                    && activity.userData.users != null && activity.userData.users.size() > 0) {
                activity.saveConfiguration();
            } else if (activity.streamType == StreamType.PRIVATE_STREAM
                    || activity.streamType == StreamType.PUBLIC_STREAM
                    || activity.streamType == StreamType.SELF_STREAM
                    || activity.streamType == StreamType.LIKES_STREAM) {
                // These four stream types need no selected users or tags, so they always save.
                activity.saveConfiguration();
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        "You must choose Tags/Users when using these modes", Toast.LENGTH_LONG).show();
            }

        } else if (v == activity.loginButton) {
            activity.loginManager.showLoginDialog(activity);
        } else if (v == activity.cancelButton) {
            activity.cancelConfiguration();
        } else if (v == activity.shareButton) {
            activity.shareApp();
        }
    }
}
