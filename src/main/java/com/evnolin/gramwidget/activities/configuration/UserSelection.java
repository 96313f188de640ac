/*
 * Bundles the picker dialog with three untyped lists so a caller can receive them as one value.
 */
package com.evnolin.gramwidget.activities.configuration;

import java.util.ArrayList;

/**
 * Holder for the user picker's result. The lists are kept by reference, not copied: users are the
 * picker's rows, selectedIds the ids the user ticked.
 */
public class UserSelection {

    /**
     * Fixed at construction, unlike the list fields, which are public and can be replaced later.
     */
    final UserPickerDialog dialog;
    public ArrayList users = null;
    public ArrayList requestedNames = null;
    public ArrayList selectedIds = null;

    public UserSelection(UserPickerDialog dlg, ArrayList users, ArrayList requestedNames, ArrayList selectedIds) {
        this.dialog = dlg;
        this.users = users;
        this.requestedNames = requestedNames;
        this.selectedIds = selectedIds;
    }

}
