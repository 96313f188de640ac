/*
 * Main-thread runnable that sets a bitmap on an ImageView; it skips a null view or a bitmap that
 * has already been recycled, because drawing a recycled bitmap throws.
 */
package com.evnolin.gramwidget.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageSetter implements Runnable {

	final ImageView view;
	final Bitmap bitmap;
	final ImageLoader loader;

	ImageSetter(ImageLoader loader, ImageView view, Bitmap bitmap) {
		this.loader = loader;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (view != null) {
			if (!bitmap.isRecycled()) {
				view.setImageBitmap(bitmap);
			}
		}
	}

}
