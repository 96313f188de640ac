/*
 * Background task that downloads an image URL, decodes it within 200x200, stores it through
 * ImageLoader and posts it to the view if the view's tag still equals the URL. Any exception is
 * swallowed and leaves the view unchanged.
 */
package com.evnolin.gramwidget.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evnolin.gramwidget.format.BitmapDecoder;

class NetworkImageLoader implements Runnable {
	final String url;
	final ImageView view;
	final ImageLoader loader;

	NetworkImageLoader(ImageLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

	@Override
	public void run() {

		try {
			byte[] data = loader.download(url);
			Bitmap decoded = BitmapDecoder.decode(data, 200, 200);
			loader.storeBitmap(url, decoded);
			if (view.getTag().equals(url)) {
				loader.showBitmap(decoded, view);
			}
		} catch (Exception e) {
		}
	}
}
