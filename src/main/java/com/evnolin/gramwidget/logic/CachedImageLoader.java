/*
 * Background task that loads a stored bitmap for a URL from the WidgetContentStore, decoded within
 * 200x200, puts it into ImageLoader's caches and posts it to the view.
 */
package com.evnolin.gramwidget.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evnolin.gramwidget.cache.WidgetContentStore;

class CachedImageLoader implements Runnable {

	final String url;
	final ImageView view;
	final ImageLoader loader;

	CachedImageLoader(ImageLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

	@Override
	public void run() {
		int id = WidgetContentStore.getInstance().findImageId(url);
		// findImageId returns -1 when no image is stored for the URL; in that case nothing is
		// loaded or shown.
		if (id != -1) {
			Bitmap bitmap = WidgetContentStore.getInstance().loadImage(id, 200,
					200);
			loader.storeBitmap(url, bitmap);
			// ImageLoader.loadImage tags the view with its URL, so a view that has since been
			// rebound to another URL is not overwritten.
			if (view.getTag().equals(url)) {
				loader.showBitmap(bitmap, view);
			}
		}
	}
}
