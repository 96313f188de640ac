/*
 * List adapter over the user picker's selectedUsers list, with one inflated row per user showing a
 * picture, name, bio and check box. A user whose id is the loading marker is drawn as a spinner
 * row and asks the dialog to load that username. Other users show their name, with the full name
 * in parentheses when present, and their picture through ImageLoader. The check box shows whether
 * the user's id is in the dialog's selectedIds.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.ImageLoader;
import com.evnolin.gramwidget.cache.InstagramUser;

class UserAdapter extends BaseAdapter {

    final UserPickerDialog dialog;

    UserAdapter(UserPickerDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public int getCount() {
        return dialog.selectedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.selectedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final InstagramUser user = (InstagramUser)dialog.selectedUsers.get(position);
        ViewHolder holder = null;
        View view = null;

        // Recycled rows keep their ViewHolder in the view tag, so every field below is reset on
        // each call.
        if (convertView == null) {

            view = View.inflate(dialog.getActivity(), R.layout.choose_users_fragment_listviewiem, null);
            holder = new ViewHolder(this, view);
            view.setTag(holder);

        }
        else {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        // The default image is set first so a recycled row never shows the previous user's
        // picture.
        holder.userImage.setImageResource(R.drawable.social_person);

        if (user.getUserId().equals("______LOADING")) {

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(true);
            holder.userImage.setVisibility(View.INVISIBLE);
            holder.usernameView.setText("Loading....");
            holder.bioView.setText("Please wait.....");
            // Called each time this row is bound. loadUser ignores the call while a load is
            // running or once the name has been requested.
            dialog.loadUser(user.getUserName());
        }
        else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.userImage.setVisibility(View.VISIBLE);

            // Example: user name "anna" with full name "Anna B" shows "anna (Anna B)". With an
            // empty full name it shows only "anna".
            String username = TextUtils.isEmpty(user.getFullName()) ? user.getUserName() : String.format("%s (%s)", user.getUserName(), user.getFullName());

            holder.usernameView.setText(username);
            holder.bioView.setText(user.getBio() == null ? "" : user.getBio());
            final ImageLoader loader = ImageLoader.getInstance();
            loader.loadImage(user.getPictureUrl(), holder.userImage);

        }

        holder.selectedCheckBox.setChecked((dialog.selectedIds.contains(user.getUserId()) ? true : false));
        // A new listener is bound on each call, so a recycled row acts on the user it now shows.
        final RowToggleListener listener = new RowToggleListener(this, user);
        holder.selectedCheckBox.setOnClickListener(listener);
        view.setOnClickListener(listener);

        return view;
    }
}
