/*
 * Handles every button on the daydream configurator, matching the clicked view by reference
 * against its button fields. The picker button needs an access token and opens a user or tag
 * dialog for the current stream type, with the configurator as the result listener and earlier
 * choices preloaded. Without a token it shows a toast instead. The done button calls saveSettings
 * only when the stream type has the choices it needs. Login, cancel and share are passed straight
 * to the auth manager or the configurator.
 */
package com.evnolin.gramwidget.activities;

import android.view.View;
import android.widget.Toast;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.TagPickerDialog;
import com.evnolin.gramwidget.activities.configuration.UserPickerDialog;
import com.evnolin.gramwidget.widgetoptions.StreamType;

class DayDreamClickListener implements View.OnClickListener {
    final DayDreamConfigurator configurator;

    DayDreamClickListener(DayDreamConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void onClick(View v) {
        if (v == configurator.pickUsersButton) {
            if (configurator.authManager.hasAccessToken()) {
                // Stream types other than users and tags open no dialog, so for them the picker
                // button does nothing even when logged in.
                if (configurator.streamType == StreamType.USERS_STREAM) {
                    UserPickerDialog dialog = new UserPickerDialog();
                    dialog.setListener(configurator);
                    // Saved dialog state is restored first, then a non-empty selectedUsers list
                    // sets the initial names on top of it; both can apply.
                    if (configurator.userSelection != null) {
                        dialog.restoreState(configurator.userSelection);
                    }
                    if (configurator.selectedUsers.size() > 0) {
                        dialog.setInitialNames(configurator.selectedUsers);
                    }
                    // The dialog class name serves as the fragment tag.
                    dialog.show(configurator.getSupportFragmentManager(), UserPickerDialog.class.getName());
                } else if (configurator.streamType == StreamType.TAGS_STREAM) {
                    TagPickerDialog dialog = new TagPickerDialog();
                    dialog.setListener(configurator);
                    // Unlike users, tags apply at most one source: a non-empty selectedTags list
                    // wins, and tagSelection is used only when that list is empty.
                    if (configurator.selectedTags.size() > 0) {
                        dialog.setSelectedTags(configurator.selectedTags);
                    } else if (configurator.tagSelection != null) {
                        dialog.applySelection(configurator.tagSelection);
                    }

                    dialog.show(configurator.getSupportFragmentManager(), TagPickerDialog.class.getName());
                }
            } else {
                Toast.makeText(configurator.getApplicationContext(),
                        configurator.getResources().getString(R.string.pleaseloginfirst), Toast.LENGTH_LONG).show();
            }
        } else if (v == configurator.doneButton) {
            // Tag and user streams save only with at least one choice. Private, public, self and
            // likes streams save with no choice. Any other stream type gets the toast.
            if (configurator.streamType == StreamType.TAGS_STREAM && configurator.selectedTags.size() != 0) {
                configurator.saveSettings();
            } else if (configurator.streamType == StreamType.USERS_STREAM && configurator.selectedUsers.size() != 0) {
                configurator.saveSettings();
            } else if (configurator.streamType == StreamType.PRIVATE_STREAM
                    || configurator.streamType == StreamType.PUBLIC_STREAM
                    || configurator.streamType == StreamType.SELF_STREAM
                    || configurator.streamType == StreamType.LIKES_STREAM) {
                configurator.saveSettings();
            } else {
                Toast.makeText(configurator.getApplicationContext(),
                        "You must choose Tags/Users when using these modes", Toast.LENGTH_LONG).show();
            }

        } else if (v == configurator.loginButton) {
            configurator.authManager.showLoginDialog(configurator);
        } else if (v == configurator.cancelButton) {
            configurator.closeConfigurator();
        }else if (v == configurator.shareButton) {
            configurator.shareApp();
        }
    }
}
