/*
 * Looks up each given name on a background thread while a progress dialog is shown on the picker's
 * activity. The found users go to UserPickerDialog.addUsers on the main thread. onPreExecute
 * creates the progress dialog that showResult later dismisses, and AsyncTask runs them in that
 * order.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evnolin.gramwidget.cache.InstagramUser;
import com.evnolin.gramwidget.logic.InstagramClient;

import java.util.ArrayList;

class LoadUsersDialogTask extends AsyncTask<String, Void, InstagramUser[]>
{
	final UserPickerDialog fragment;
	ProgressDialog progressDialog = null;

	LoadUsersDialogTask(UserPickerDialog fragment)
	{
		this.fragment = fragment;
	}

	protected void showResult(InstagramUser[] users)
	{
		progressDialog.dismiss();
		fragment.addUsers(users);
		super.onPostExecute(users);
	}

	protected InstagramUser[] fetchUsers(String... names)
	{
		ArrayList<InstagramUser> users = new ArrayList<InstagramUser>();
		// Each name gets its own InstagramClient, and whatever fetchUser returns is added, so the
		// array has one entry per name in input order.
		for (String str : names)
		{
			InstagramClient client = new InstagramClient();
			InstagramUser user = client.fetchUser(str);
			users.add(user);
		}

		return users.toArray(new InstagramUser[users.size()]);
	}

	@Override
	protected InstagramUser[] doInBackground(String... names)
	{
		return fetchUsers(names);
	}

	@Override
	protected void onPostExecute(InstagramUser[] result)
	{
		showResult(result);
	}

	@Override
	protected void onPreExecute()
	{

		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.show();
		super.onPreExecute();
	}

}
