/*
 * Client for the Instagram REST API: it holds the OAuth access token, starts a background thread
 * for each feed or like request, and turns responses into StreamItem and InstagramUser objects.
 * Fetch methods build an endpoint URL that carries the token and pass it to a loader runnable. The
 * loader calls back into fetchUrlContent, parseMediaList and the on/notify methods, which post
 * their work to the main thread through GramWidgetApplication. The token comes from preferences,
 * or from the login redirect through onLinkOpened, which saves it and tells the weakly held
 * listener that syncing has started.
 */
package com.evnolin.gramwidget.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evnolin.gramwidget.analytics.AnalyticsEvent;
import com.evnolin.gramwidget.analytics.AnalyticsTracker;
import com.evnolin.gramwidget.cache.InstagramUser;
import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.logic.listeners.LinkListener;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;
import com.evnolin.gramwidget.views.WebLoginDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramClient implements LinkListener {

	/**
	 * Cached copy of the stored token; getAccessToken reloads it from preferences while it is
	 * null.
	 */
	private String accessToken = null;

	private String authUrl = null;

	/**
	 * Held weakly so the client does not keep the listener alive; it starts as an empty reference,
	 * so get() can be called before setLoginListener.
	 */
	WeakReference<WidgetEventListener> listener = null;

	public InstagramClient() {
		listener = new WeakReference<>(null);
		try {
			// Implicit OAuth flow: response_type=token makes Instagram return the token inside the
			// redirect URL, which onLinkOpened parses. The same redirect URI is passed to
			// WebLoginDialog, and here it is URL-encoded as UTF-8.
			authUrl = "https://instagram.com/oauth/authorize/?client_id="
					+ "YOUR_INSTAGRAM_CLIENT_ID"
					+ "&redirect_uri="
					+ URLEncoder.encode("http://redirect.example/instagramredirect",
							"UTF-8") + "&response_type=token&scope=likes";
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this catch is not expected to run; if it did, authUrl
			// would stay null.
			e.printStackTrace();
		}
		// The field's current value, null here, is the fallback when no token is stored.
		accessToken = WidgetPreferences.loadStringPreference(
				PreferenceKey.InstagramAccessToken, accessToken);
	}

	/**
	 * Synchronized on the client, so concurrent loader threads parse one at a time. Items keep the
	 * order of the "data" array. If the document is malformed or parsing fails partway, the items
	 * added before the error are returned.
	 */
	final synchronized ArrayList parseMediaList(String contents) {
		ArrayList<StreamItem> results = new ArrayList<StreamItem>();
		try {
			JSONObject json = new JSONObject(contents);
			if (json != null) {
				JSONArray array = json.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws if an element is not an object; that ends the loop,
						// keeping the items parsed so far.
						JSONObject object = array.getJSONObject(i);
						StreamItem item = new StreamItem();

						JSONObject comments = object.optJSONObject("comments");
						if (comments != null) {
							item.setCommentCount(comments.optInt("count"));
						}

						JSONObject likes = object.optJSONObject("likes");
						if (likes != null) {
							item.setLikeCount(likes.optInt("count"));
						}

						JSONObject images = object.optJSONObject("images");
						if (images != null) {
							JSONObject low = images
									.optJSONObject("low_resolution");
							JSONObject hi = images
									.optJSONObject("standard_resolution");
							JSONObject thumb = images.optJSONObject("thumbnail");
							if (low != null)
								item.setPictureUrlLow(low.optString("url"));
							if (hi != null)
								item.setPictureUrlHigh(hi.optString("url"));
							if(thumb != null)
								item.setPictureUrlThumb(thumb.optString("url"));
						}

						JSONObject caption = object.optJSONObject("caption");
						if (caption != null) {
							item.setDescription(caption.optString("text"));
						}

						// optBoolean gives false when the field is absent.
						item.setUserLiked(object.optBoolean("user_has_liked"));

						JSONObject user = object.optJSONObject("user");
						if (user != null) {
							String userName = user.optString("username");
							String pictureUrl = user
									.optString("profile_picture");
							String userId = user.optString("id");
							item.getUser().setUserId(userId);
							item.getUser().setUserName(userName);
							item.getUser().setPictureUrl(pictureUrl);
						}

						// created_time is in seconds; optLong yields 0 when the field is absent.
						final long createdTime = object.optLong("created_time");
						item.setTimestamp(new Date(createdTime * 1000));
						String instagramId = object.optString("id");
						item.setLink(object.optString("link"));
						item.setInstagramId(instagramId);
						results.add(item);
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	public void notifyStateChanged() {
		// Each of the callbacks below only posts a runnable to the main thread and returns at
		// once, so the caller's loader thread never runs UI code.
		GramWidgetApplication.postToMainThread(new LikeErrorRunnable(this));
	}

	/**
	 * FeedFetcher passes its widget id here once new items have been linked to the widget.
	 */
	public void onFeedSuccess(int postId) {
		GramWidgetApplication.postToMainThread(new ItemLikeRunnable(this,
				postId));

	}

	/**
	 * The shorter overloads here and below pass numberOnly as false.
	 */
	public void fetchPrivateFeed(int widgetId, boolean originalThumbnail) {
		fetchPrivateFeed(widgetId, false, originalThumbnail);
	}

	/**
	 * Every call starts a new thread, so overlapping fetches run in parallel and meet only at the
	 * synchronized fetchUrlContent and parseMediaList.
	 */
	public void fetchPrivateFeed(int widgetId, boolean numberOnly,
			boolean originalThumbnail) {
		final String url = "https://api.instagram.com/v1/users/self/feed?access_token="
				+ getAccessToken();
		SingleFeedLoader loader = new SingleFeedLoader(this, url, numberOnly,
				originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("privateFetch");
		loaderThread.start();
	}

	public void fetchUsersFeed(int widgetId, String[] users,
			boolean originalThumbnail) {
		fetchUsersFeed(widgetId, users, false, originalThumbnail);
	}

	public void fetchUsersFeed(int widgetId, String[] users,
			boolean numberOnly, boolean originalThumbnail) {
		MultiUserFeedLoader loader = new MultiUserFeedLoader(this, users,
				numberOnly, originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("privateFetch");
		loaderThread.start();
	}

	public void showLoginDialog(Context context) {
		WebLoginDialog dialog = new WebLoginDialog(context, authUrl,
				"http://redirect.example/instagramredirect", this);
		dialog.show();
	}

	public void updateWidgetFromNetwork(StreamSettings settings, int widgetId,
			boolean isThumb) {
		Log.d(getClass().getName(),
				"about to update a widget from network......");
		// There is no default branch, so a type not listed here starts no fetch; TAGS_STREAM takes
		// its tag list from settings.getUsers().
		switch (settings.getType()) {
		case PRIVATE_STREAM:
			fetchPrivateFeed(widgetId, isThumb);
			break;
		case PUBLIC_STREAM:
			fetchPopularMedia(widgetId, isThumb);
			break;
		case USERS_STREAM:
			fetchUsersFeed(
					widgetId,
					(String[]) settings.getUsers().toArray(
							new String[settings.getUsers().size()]), isThumb);
			break;
		case TAGS_STREAM:
			fetchTagMedia(widgetId,
					(String[]) settings.getUsers().toArray(
							new String[settings.getUsers().size()]), isThumb);
			break;
		case SELF_STREAM:
			fetchSelfMedia(widgetId, isThumb);
			break;
		case LIKES_STREAM:
			fetchLikedMedia(widgetId, isThumb);
			break;
		}
	}

	/**
	 * Replaces the previous listener; because only a weak reference is kept, the caller must keep
	 * the listener reachable for callbacks to arrive.
	 */
	public void setLoginListener(WidgetEventListener listener) {
		this.listener = new WeakReference<>(listener);
	}

	/**
	 * Persists the token and makes it the one this client's requests use from now on.
	 */
	public void saveAccessToken(String token) {
		WidgetPreferences.savePreference(PreferenceKey.InstagramAccessToken,
				token);
		accessToken = token;
	}

	/**
	 * Returns null if the request, the JSON parse or the "data" object fails; an empty response
	 * from fetchUrlContent makes JSONObject throw, which also yields null.
	 */
	public InstagramUser fetchUser(String userId) {
		InstagramUser user = null;
		try {
			String result = fetchUrlContent("https://api.instagram.com/v1/users/"
					.concat(userId).concat("?access_token=")
					.concat(getAccessToken()));
			JSONObject json = new JSONObject(result);
			if (json != null) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					String userName = data.optString("username");
					String bio = data.optString("bio");
					String pictureUrl = data.optString("profile_picture");
					String fullName = data.optString("full_name");
					String id = data.optString("id");
					user = new InstagramUser();
					user.setFullName(fullName);
					user.setBio(bio);
					user.setUserName(userName);
					user.setUserId(id);
					user.setPictureUrl(pictureUrl);
				}
			}

		} catch (Exception e) {

		}
		return user;
	}

	public String getAccessToken() {
		// Reloads from preferences while the field is null, so a token saved through another
		// instance is picked up on the next call.
		if (accessToken == null) {
			accessToken = WidgetPreferences.loadStringPreference(
					PreferenceKey.InstagramAccessToken, accessToken);
		}
		return accessToken;
	}

	/**
	 * FeedFetcher calls this after a failed or empty fetch, and also after a saveOnly save.
	 */
	public void onFeedFailure(int postId) {
		GramWidgetApplication.postToMainThread(new ItemUnlikeRunnable(this,
				postId));
	}

	public void fetchPopularMedia(int widgetId, boolean originalThumbnail) {
		fetchPopularMedia(widgetId, false, originalThumbnail);
	}

	public void fetchPopularMedia(int widgetId, boolean numberOnly,
			boolean originalThumbnail) {
		String url = "https://api.instagram.com/v1/media/popular?access_token="
				+ getAccessToken();
		SingleFeedRefresher loader = new SingleFeedRefresher(
				this, url, numberOnly, originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("privateFetch");
		loaderThread.start();
	}

	public void fetchTagMedia(int widgetId, String[] tags,
			boolean originalThumbnail) {
		fetchTagMedia(widgetId, tags, false, originalThumbnail);
	}

	public void fetchTagMedia(int widgetId, String[] tags, boolean numberOnly,
			boolean originalThumbnail) {
		MultiTagFeedLoader loader = new MultiTagFeedLoader(this, tags,
				numberOnly, originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("privateFetch");
		loaderThread.start();
	}

	public void notifyMediaSaved() {
		GramWidgetApplication
				.postToMainThread(new RefreshWidgetsRunnable(this));
	}

	public void fetchSelfMedia(int widgetId, boolean originalThumbnail) {
		fetchSelfMedia(widgetId, false, originalThumbnail);
	}

	public void fetchSelfMedia(int widgetId, boolean numberOnly,
			boolean originalThumbnail) {
		String url = "https://api.instagram.com/v1/users/self/media/recent?access_token="
				+ getAccessToken();
		SingleTagFeedLoader loader = new SingleTagFeedLoader(this, url,
				numberOnly, originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("selfFetch");
		loaderThread.start();
	}

	public void likePost(String instagramId) {
		LikePostRunnable runnable = new LikePostRunnable(this, instagramId);
		Thread loaderThread = new Thread(runnable);
		loaderThread.setName("likepost");
		loaderThread.start();
	}

	public void fetchLikedMedia(int widgetId, boolean originalThumbnail) {
		fetchLikedMedia(widgetId, false, originalThumbnail);
	}

	public void fetchLikedMedia(int widgetId, boolean numberOnly,
			boolean originalThumbnail) {
		String url = "https://api.instagram.com/v1/users/self/media/liked?access_token="
				+ getAccessToken();
		FeedFetcher loader = new FeedFetcher(
				this, url, numberOnly, originalThumbnail, widgetId);
		Thread loaderThread = new Thread(loader);
		loaderThread.setName("likeFetch");
		loaderThread.start();
	}

	public void notifyError(String status) {
		GramWidgetApplication.postToMainThread(new LikeSuccessRunnable(this,
				status));
	}

	public boolean hasAccessToken() {
		// A null token and an empty token both count as having no token.
		return !TextUtils.isEmpty(getAccessToken());
	}

	/**
	 * Synchronized, so one client performs one request at a time across all its loader threads.
	 * Lines are joined without separators, which suits JSON bodies. A failure after setup returns
	 * whatever was read, often an empty string, while a malformed URL or a failed openConnection
	 * throws IOException.
	 */
	public synchronized String fetchUrlContent(String url) throws IOException {
		URL target = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) target
				.openConnection();
		connection.setRequestMethod("GET");
		connection.setReadTimeout(10000);
		connection.setConnectTimeout(15000);
		connection.setDoInput(true);
		StringBuilder contentsBuffer = new StringBuilder();
		BufferedInputStream bis = null;
		BufferedReader reader = null;
		try {
			connection.connect();
			// getResponseCode sends the request; for an error status HttpURLConnection's
			// getInputStream throws, and the catch below turns that into an empty result.
			connection.getResponseCode();
			bis = new BufferedInputStream(connection.getInputStream());
			reader = new BufferedReader(new InputStreamReader(bis));
			String line = null;
			while ((line = reader.readLine()) != null) {
				contentsBuffer.append(line);
			}
			reader.close();
			bis.close();
		} catch (Exception e) {

		}
		return contentsBuffer.toString();
	}

	@Override
	public void onLinkOpened(String url) {
		boolean success = true;
		String accessToken = null;
		if (!TextUtils.isEmpty(url)) {
			// For example, "...instagramredirect#access_token=abc123" gives the substring
			// "access_token=abc123", which splits into two parts with token "abc123". Any later
			// "=", as in "&x=1", makes three parts and no token, and "access_token=" alone splits
			// into one part, also no token.
			int tokenIndex = url.indexOf("access_token");
			if (tokenIndex != -1) {
				String possibleToken = url.substring(tokenIndex);
				if (!TextUtils.isEmpty(possibleToken)
						&& possibleToken.contains("=")) {
					String[] tokenArray = possibleToken.split("=");
					if (tokenArray != null && tokenArray.length == 2) {
						accessToken = tokenArray[1];
					}
				}
			}

		}
		success = !TextUtils.isEmpty(accessToken);
		if (success) {
			saveAccessToken(accessToken);
		}
		// Without a token the failure path runs: a toast, then onSyncFinished on the listener.
		if (!success) {
			onLinkShared(url);
		} else {
			// Records the login event with a value of 0.
			AnalyticsTracker.getInstance().sendEvent(
					AnalyticsEvent.INSTAGRAM_LOGIN_EVENT, 0L);
			// The listener may never have been set or may have been collected; in that case no
			// sync callback is made.
			if (listener.get() != null) {
				((WidgetEventListener) listener.get()).onSyncStarted();
			}
		}
	}

	@Override
	public void onLinkShared(String url) {
		// notify the user
		Toast.makeText(GramWidgetApplication.getContext(),
				"Failed to authenticate with Instagram, Please try again later",
				Toast.LENGTH_LONG).show();
		if (listener.get() != null) {
			((WidgetEventListener) listener.get()).onSyncFinished();
		}
	}

	/**
	 * Returns one page of followed users, and an empty pageUrl means the first page. Users missing
	 * an id or a username are dropped. When the response has pagination.next_url, a final sentinel
	 * user is appended with id "______LOADING" and that URL as its userName, so a caller can pass
	 * the URL back for the next page. Any failure returns the users collected so far.
	 */
	public InstagramUser[] fetchFollows(String pageUrl) {
		ArrayList<InstagramUser> result = new ArrayList<InstagramUser>();
		InstagramUser loadingItem = new InstagramUser();
		loadingItem.setUserId("______LOADING");
		if (TextUtils.isEmpty(pageUrl)) {
			// Reads the field directly, so unlike getAccessToken there is no reload from
			// preferences here.
			pageUrl = "https://api.instagram.com/v1/users/self/follows?access_token="
					+ accessToken;
		}
		try {
			URL url = new URL(pageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			BufferedInputStream bis = new BufferedInputStream(
					connection.getInputStream());
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(bis));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			connection.disconnect();
			String responseBody = builder.toString();
			bis.close();
			reader.close();
			if (!TextUtils.isEmpty(responseBody)) {
				JSONObject json = new JSONObject(responseBody);
				if (json != null) {
					JSONArray array = json.optJSONArray("data");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							if (item != null) {
								InstagramUser user = new InstagramUser();
								String userName = item.optString("username");
								String bio = item.optString("bio");
								String pictureUrl = item
										.optString("profile_picture");
								String fullName = item.optString("full_name");
								String id = item.optString("id");
								user.setFullName(fullName);
								user.setBio(bio);
								user.setPictureUrl(pictureUrl);
								user.setUserId(id);
								user.setUserName(userName);
								if (!TextUtils.isEmpty(id)
										&& !TextUtils.isEmpty(userName)) {
									result.add(user);
								}

							}
						}
					}
					JSONObject pagination = json.optJSONObject("pagination");
					if (pagination != null) {
						String nextUrl = pagination.optString("next_url");
						if (!TextUtils.isEmpty(nextUrl)) {
							loadingItem.setUserName(nextUrl);
							result.add(loadingItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		InstagramUser[] users = result.toArray(new InstagramUser[result.size()]);
		return users;

	}
}
