/*
 * Shows the help screen and sends taps on its two video buttons and its follow view to one click
 * listener, which is built with this fragment. createViewIntent builds a view intent for a URL
 * that starts in a new task.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evnolin.gramwidget.R;

public class HelpFragment extends Fragment
{

	Button videoButton23 = null;
	Button videoButton4 = null;
	View twitterFollowView = null;
	/**
	 * Created when the field is initialised, so it already exists when onCreateView attaches it to
	 * all three views.
	 */
	View.OnClickListener clickListener = new AboutClickListener(this);

	public Intent createViewIntent(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets the intent start even from a context that is not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the container argument is not used for layout parameters.
		View view = View.inflate(getActivity(), R.layout.fragment_help, null);
		videoButton23 = (Button) view.findViewById(R.id.button_video_23);
		videoButton4 = (Button) view.findViewById(R.id.button_video_4);
		twitterFollowView = view.findViewById(R.id.twitterfollow);

		videoButton23.setOnClickListener(clickListener);
		videoButton4.setOnClickListener(clickListener);
		twitterFollowView.setOnClickListener(clickListener);
		return view;
	}
}
