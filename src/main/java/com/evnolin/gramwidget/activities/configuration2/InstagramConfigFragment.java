/*
 * The constructor creates the client and registers this fragment with it as its login listener.
 * onSyncStarted hides the login area and notifies the weakly held LoginCompleteListener. Spinner
 * choices reach applyStreamType through ItemSelectedListener, and picker results come back through
 * SelectionListener into userSelection and tagSelection.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.activities.configuration.TagSelection;
import com.evnolin.gramwidget.activities.configuration.UserSelection;
import com.evnolin.gramwidget.adapters.LookSpinnerAdapter;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.InstagramClient;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;
import com.evnolin.gramwidget.widgetoptions.StreamType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * This fragment handles selecting user login, selecting stream type,
 * and opening user/tags picking dialogs.
 * 
 */
public class InstagramConfigFragment extends Fragment implements WidgetEventListener
{

	InstagramClient loginManager = null;
	Button loginButton = null;
	Button pickUsersButton = null;
	Spinner typeSpinner = null;
	private ViewGroup usersTagsContainer = null;
	private ViewGroup loginContainer = null;
	private LoginClickListener clickListener = null;
	StreamType streamType = null;
	private int widgetId = 0;
	boolean hasSavedWidget = false;
	StreamSettings savedWidget = null;
	SelectionListener loginCallback = null;
	UserSelection userSelection = null;
	TagSelection tagSelection = null;
	/**
	 * Weak, so this fragment does not keep the callback alive; it starts out holding null so that
	 * get is safe before setCallback runs.
	 */
	private WeakReference callbackRef = null;
	private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemSelectedListener(this);

	public InstagramConfigFragment()
	{
		loginManager = new InstagramClient();
		clickListener = new LoginClickListener(this);
		loginManager.setLoginListener(this);
		loginCallback = new SelectionListener(this);
		callbackRef = new WeakReference(null);
	}

	/**
	 * Self, private and public streams need no picker, so the container is hidden; users and tags
	 * streams show it with a matching button label. A null type throws before streamType changes.
	 */
	void applyStreamType(StreamType type)
	{
		switch (type)
		{
		case SELF_STREAM:
		case PRIVATE_STREAM:
		case PUBLIC_STREAM:

			usersTagsContainer.setVisibility(View.GONE);
			break;

		case USERS_STREAM:

			pickUsersButton.setText(R.string.btnPickUsers);
			usersTagsContainer.setVisibility(View.VISIBLE);

			break;

		case TAGS_STREAM:

			pickUsersButton.setText(R.string.btnPickTags);
			usersTagsContainer.setVisibility(View.VISIBLE);

			break;

		}
		streamType = type;
	}

	/**
	 * Only moves the spinner to the saved type; applying the type is left to the spinner's
	 * selection listener.
	 */
	private void selectStreamType()
	{
		StreamSettings settings = WidgetPreferences.loadWidgetConfiguration(widgetId);
		StreamType type = settings.getType();
		LookSpinnerAdapter adapter = (LookSpinnerAdapter) typeSpinner.getAdapter();
		int position = adapter.positionOf(type);
		typeSpinner.setSelection(position);
	}

	public StreamType getStreamType()
	{
		return streamType;
	}

	@Override
	public void onWidgetAdded(int widgetId)
	{
	}

	public void setCallback(LoginCompleteListener callback)
	{
		callbackRef = new WeakReference(callback);

	}

	/**
	 * Loads the saved configuration at once; onCreateView and the picker button read these fields,
	 * so this must run before them.
	 */
	public void setStreamSettings(boolean hasSavedWidget, int widgetId)
	{
		this.hasSavedWidget = hasSavedWidget;
		this.widgetId = widgetId;
		savedWidget = WidgetPreferences.loadWidgetConfiguration(widgetId);
	}

	/**
	 * A saved widget with no picker result this session returns its stored users. No result, or a
	 * result with null selectedIds, gives an empty list. Otherwise the selection's own list is
	 * returned.
	 */
	public ArrayList getSelectedUsers()
	{
		if (hasSavedWidget && userSelection == null)
			return WidgetPreferences.loadWidgetConfiguration(widgetId).getUsers();

		if (userSelection == null)
			return new ArrayList<>();

		if (userSelection != null && userSelection.selectedIds == null)
			return new ArrayList<>();

		return userSelection.selectedIds;
	}

	@Override
	public void onWidgetRemoved(int widgetId)
	{
	}

	/**
	 * Same order of cases as getSelectedUsers, using availableTags; the saved fallback reads the
	 * configuration's getUsers list.
	 */
	public ArrayList getSelectedTags()
	{
		if (hasSavedWidget && tagSelection == null)
			return WidgetPreferences.loadWidgetConfiguration(widgetId).getUsers();

		if (tagSelection == null)
			return new ArrayList<>();

		if (tagSelection != null && tagSelection.availableTags == null)
			return new ArrayList<>();

		return tagSelection.availableTags;
	}

	public boolean isLoggedIn()
	{
		return loginManager.hasAccessToken();
	}

	@Override
	public void onSyncStarted()
	{
		loginContainer.setVisibility(View.GONE);

		// The callback may already have been collected, or never set, so null is skipped.
		LoginCompleteListener callback = (LoginCompleteListener) callbackRef.get();
		if (callback != null)
			callback.onLoginComplete();

	}

	@Override
	public void onSyncFinished()
	{
	}

	@Override
	public void onSyncFailed()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.fragment_configuration_instagram, null);
		loginButton = (Button) view.findViewById(R.id.btnLoginInstagram);
		pickUsersButton = (Button) view.findViewById(R.id.btnPickUsers);
		typeSpinner = (Spinner) view.findViewById(R.id.widgetTypeSpinner);
		usersTagsContainer = (ViewGroup) view.findViewById(R.id.chooseUsersTagsContainer);
		loginContainer = (ViewGroup) view.findViewById(R.id.loginContainerFragment);
		loginButton.setOnClickListener(clickListener);
		pickUsersButton.setOnClickListener(clickListener);

		LookSpinnerAdapter adapter = new LookSpinnerAdapter();
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(itemSelectedListener);

		// An existing access token hides the login area straight away.
		if (loginManager.hasAccessToken())
			loginContainer.setVisibility(View.GONE);

		// Runs after the adapter is set, because selectStreamType asks the adapter for the type's
		// position.
		if (hasSavedWidget)
			selectStreamType();

		return view;
	}

}
