/*
 * Fetches, on a background thread, the accounts one user follows and passes them to the picker
 * dialog's mergeUsers on the main thread. The lookup needs exactly one non-empty name; otherwise
 * the result stays null and mergeUsers receives null.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evnolin.gramwidget.cache.InstagramUser;
import com.evnolin.gramwidget.logic.InstagramClient;

class LoadUsersTask extends AsyncTask<String, Void, InstagramUser[]>
{
	final UserPickerDialog fragment;

	LoadUsersTask(UserPickerDialog fragment)
	{
		this.fragment = fragment;
	}

	protected void deliverResult(InstagramUser[] users)
	{

		super.onPostExecute(users);
		fragment.mergeUsers(users);
	}

	protected InstagramUser[] fetchUsers(String... usernames)
	{
		InstagramUser[] results = null;
		// Example: no arguments, two names, or a single empty string all skip the lookup and leave
		// results null.
		if (usernames.length == 1 && !TextUtils.isEmpty(usernames[0]))
		{
			InstagramClient client = new InstagramClient();
			// the loading marker queries without a username
			if (usernames[0].equals("______LOADING"))
				results = client.fetchFollows(null);
			else
				results = client.fetchFollows(usernames[0]);
		}
		return results;
	}

	@Override
	protected InstagramUser[] doInBackground(String... usernames)
	{
		return fetchUsers(usernames);
	}

	@Override
	protected void onPostExecute(InstagramUser[] result)
	{
		deliverResult(result);
	}

}
