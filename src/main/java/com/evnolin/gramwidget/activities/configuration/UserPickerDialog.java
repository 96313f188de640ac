/*
 * User picker dialog built around a list of users whose rows can be checked. The list starts
 * either with a loading placeholder or with users fetched for names given through setInitialNames.
 * Binding a placeholder row calls loadUser, which runs one LoadUsersTask at a time and records
 * each requested name, and mergeUsers folds the returned users into selectedUsers. Done builds a
 * UserSelection from selectedUsers, requestedNames and selectedIds, which restoreState can later
 * put back.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.cache.InstagramUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserPickerDialog extends DialogFragment {

    WeakReference listener = null;
    private ListView userList = null;
    UserAdapter adapter = null;
    /**
     * Non-null while a load is running. mergeUsers clears it, which lets the next loadUser start.
     */
    private LoadUsersTask searchTask = null;
    ArrayList selectedUsers = null;
    ArrayList requestedNames = null;
    ArrayList selectedIds = null;
    private ArrayList<String> initialNames = null;

    public UserPickerDialog() {
        listener = new WeakReference(null);
        selectedUsers = new ArrayList<InstagramUser>();
        requestedNames = new ArrayList<String>();
        selectedIds = new ArrayList<String>();
    }

    void loadUser(String username) {

        // A name already in requestedNames is never fetched again, even if its earlier load
        // returned nothing.
        if (searchTask == null && !requestedNames.contains(username)) {
            requestedNames.add(username);
            searchTask = new LoadUsersTask(this);
            searchTask.execute(new String[]{username});
        }

    }

    void mergeUsers(InstagramUser[] users) {

        if (users != null && users.length > 0) {
            // Builds a new list so the adapter keeps the old one until the assignment below.
            ArrayList<InstagramUser> output = new ArrayList<InstagramUser>(selectedUsers);
            ArrayList<InstagramUser> loading = new ArrayList<InstagramUser>();
            for (InstagramUser user : users) {
                // contains relies on InstagramUser.equals, which decides which returned users
                // count as new.
                if (!selectedUsers.contains(user)) {
                    output.add(user);
                } else if (user.getUserId() != null && user.getUserId().equals("______LOADING") && !requestedNames.contains(user.getUserName())) {
                    loading.add(user);
                }
            }

            // At most one user is removed: the last entry in output whose name matches any
            // requested name. remove(null) does nothing when none matches. Example: when the
            // placeholder row called loadUser with its marker name, that name is in
            // requestedNames, so the placeholder at the end of output is the one taken out.
            InstagramUser toRemove = null;
            for (InstagramUser user : output) {
                if (!TextUtils.isEmpty(user.getUserName())) {
                    for (String name : (ArrayList<String>) requestedNames) {
                        if (user.getUserName().equals(name)) {
                            toRemove = user;
                        }
                    }
                }
            }

            output.remove(toRemove);
            output.addAll(loading);
            selectedUsers = output;
            adapter.notifyDataSetChanged();
        }

        // Cleared even when nothing came back, so an empty result does not block later loads.
        searchTask = null;
    }

    final void addUsers(InstagramUser[] users) {

        for (InstagramUser user : users) {
            selectedIds.add(user.getUserId());
            selectedUsers.add(user);
        }

        // The trailing placeholder makes the adapter call loadUser for its marker name when the
        // row is drawn.
        InstagramUser loadingPlaceholder = new InstagramUser();
        loadingPlaceholder.setUserId("______LOADING");
        loadingPlaceholder.setUserName("______LOADING");
        selectedUsers.add(loadingPlaceholder);
        adapter.notifyDataSetChanged();

    }

    public void setListener(ResultCallback listener) {
        this.listener = new WeakReference(listener);
    }

    /**
     * A null state keeps the lists made in the constructor. Otherwise all three lists are taken by
     * reference.
     */
    public void restoreState(UserSelection state) {

        if (state != null) {

            this.selectedUsers = state.users;
            this.requestedNames = state.requestedNames;
            this.selectedIds = state.selectedIds;
        }

    }

    public void setInitialNames(ArrayList<String> names) {
        this.initialNames = names;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.choose_users_fragment, null);
        userList = (ListView) view.findViewById(R.id.pickUsersListView);
        builder.setView(view)
                .setPositiveButton(R.string.btnDone, new UserPickerDoneListener(this))
                .setNegativeButton(R.string.btnCancel, new UserPickerCancelListener(this));

        // Only a fresh dialog with no users and no initial names gets a placeholder. With initial
        // names, LoadUsersDialogTask supplies the rows instead.
        if (selectedUsers.size() == 0 && initialNames == null) {
            InstagramUser loadingPlaceholder = new InstagramUser();
            loadingPlaceholder.setUserId("______LOADING");
            loadingPlaceholder.setUserName("______LOADING");
            selectedUsers.add(loadingPlaceholder);
        }

        adapter = new UserAdapter(this);
        userList.setOnItemClickListener(new ItemClickListener(this));

        // Runs after the adapter exists, so results that arrive later can be shown through it.
        if (initialNames != null) {
            new LoadUsersDialogTask(this).execute(initialNames.toArray(new String[initialNames.size()]));
        }

        userList.setAdapter(adapter);
        return builder.create();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
