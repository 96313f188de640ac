/*
 * Process-wide singleton that gets bitmaps for URLs from three tiers: an in-memory LRU cache, the
 * WidgetContentStore, then the network. loadImage tags the view with the URL and uses the first
 * tier that has the image. The store and network tiers run on new threads; they call storeBitmap
 * to fill the memory cache and persist new images, then post the result back through showBitmap.
 * getBitmap and fetchAndCache serve synchronous callers and read or fill the same tiers.
 */
package com.evnolin.gramwidget.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.format.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader {

	private BitmapCache memoryCache = null;
	private HashMap requestTags = null;
	private String appVersion = "1.0";
	private static ImageLoader instance = null;

	/**
	 * Needs GramWidgetApplication.getContext, so the first getInstance call must come after
	 * Application.onCreate; if the package lookup fails, appVersion keeps "1.0".
	 */
	private ImageLoader() {
		try {
			appVersion = GramWidgetApplication
					.getContext()
					.getPackageManager()
					.getPackageInfo(
							GramWidgetApplication.getContext()
									.getPackageName(), 0).versionName;
		} catch (Exception e) {

		}
		requestTags = new HashMap();
		ActivityManager manager = (ActivityManager) GramWidgetApplication
				.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = manager.getMemoryClass();
		// One sixth of the app's memory class, in bytes; a memory class of 48 MB gives
		// 1024*1024*48/6 = 8,388,608 bytes for bitmaps.
		final int cacheSize = 1024 * 1024 * memoryClass / 6;
		memoryCache = new BitmapCache(this, cacheSize);
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	void storeBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		// Writes to the store only when no image is stored for the URL yet, so storing the same
		// URL again does not insert it again.
		if (!isCached(url)) {
			WidgetContentStore.getInstance().insertImage(bitmap, url);
		}
	}

	public Bitmap getBitmap(String url) {
		return this.getBitmap(url, false);
	}

	/**
	 * A memory hit is returned as cached. A store hit is decoded at a size chosen by SDK level and
	 * the thumbnail flag, and is not added to memory. Returns null when neither tier has the URL.
	 */
	public synchronized Bitmap getBitmap(String url, boolean thumbnail) {
		Bitmap result = null;
		if (isInMemory(url)) {
			result = (Bitmap) memoryCache.get(url);
		} else if (isCached(url)) {
			int id = WidgetContentStore.getInstance().findImageId(url);
			if (id != -1) {
				// From API 14 on, full images decode at 400x400; otherwise full images use
				// 120x120. Thumbnails always use 45x45.
				if (android.os.Build.VERSION.SDK_INT >= 14 && !thumbnail) {
					result = WidgetContentStore.getInstance().loadImage(id, 400,
							400);
				} else {
					result = !thumbnail ? WidgetContentStore.getInstance()
							.loadImage(id, 120, 120) : WidgetContentStore
							.getInstance().loadImage(id, 45, 45);
				}
			}
		}
		return result;
	}

	public void showBitmap(Bitmap map, ImageView view) {
		GramWidgetApplication
				.postToMainThread(new ImageSetter(this, view, map));
	}

	public void loadImage(String url, ImageView view) {
		// The tag is set before any loader starts, so background loaders can check whether the
		// view still wants this URL when they finish.
		view.setTag(url);
		if (isInMemory(url)) {
			showFromMemory(url, view);
		} else if (isCached(url)) {
			loadFromCache(url, view);
		} else {
			loadFromNetwork(url, view);
		}
	}

	public byte[] readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		// Reads 16 KB chunks until read returns -1 at end of stream; the stream is not closed
		// here.
		for (int count = 0; (count = stream.read(buffer, 0, buffer.length)) != -1;) {
			baos.write(buffer, 0, count);
		}
		baos.flush();
		return baos.toByteArray();
	}

	public void showFromMemory(String url, ImageView view) {
		Bitmap bitmap = (Bitmap) memoryCache.get(url);
		view.setImageBitmap(bitmap);
	}

	public boolean isInMemory(String url) {
		// A null or empty URL counts as not in memory; a miss adds nothing, because BitmapCache's
		// create yields null.
		return !TextUtils.isEmpty(url) && memoryCache.get(url) != null;
	}

	public void loadFromCache(String url, ImageView view) {
		CachedImageLoader cacheLoader = new CachedImageLoader(this, url, view);
		new Thread(cacheLoader).start();
	}

	public boolean isCached(String url) {
		return WidgetContentStore.getInstance().findImageId(url) != -1;
	}

	public void loadFromNetwork(String url, ImageView view) {
		NetworkImageLoader networkLoader = new NetworkImageLoader(this, url,
				view);
		new Thread(networkLoader).start();
	}

	public boolean fetchAndCache(String url) {
		boolean pass = false;
		// A null or empty URL returns false; a URL that is already stored returns true without
		// downloading.
		if (!TextUtils.isEmpty(url) && !isCached(url)) {
			Log.d(getClass().getName(), "fetching new image - " + url);
			// Any exception during download, decode or store is swallowed and leaves pass false.
			try {
				byte[] data = download(url);
				int w = 200;
				int h = 200;
				// Decode bounds are 200x200 below API 14 and 500x500 from API 14 on.
				if (android.os.Build.VERSION.SDK_INT < 14) {
					w = 200;
					h = 200;
				} else {
					w = 500;
					h = 500;
				}
				Bitmap decoded = BitmapDecoder.decode(data, w, h);
				if (decoded != null) {
					this.storeBitmap(url, decoded);
					pass = true;
				} else {
					pass = false;
				}
			} catch (Exception e) {

			}

		} else if (!TextUtils.isEmpty(url) && isCached(url)) {
			pass = true;
		}
		return pass;
	}

	public byte[] download(String urlString) {
		// Returns the whole body, or null after logging if connecting or reading fails; redirects
		// are followed, with a 15 s connect timeout and a 10 s read timeout.
		byte[] data = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true);
			InputStream stream = connection.getInputStream();
			data = readStream(stream);
			stream.close();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Failed downloading url -"
					+ urlString, e);
		}
		return data;
	}

}
