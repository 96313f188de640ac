/*
 * Adapts the untyped LruCache to String URL keys and Bitmap values, and measures each entry in
 * bytes so that the maxSize ImageLoader passes in is a byte budget.
 */
package com.evnolin.gramwidget.logic;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache {

	final ImageLoader loader;

	public BitmapCache(ImageLoader loader, int maxSize) {
		super(maxSize);
		this.loader = loader;
	}

	protected int bitmapSize(String url, Bitmap bitmap) {
		// Counts the bitmap's pixel memory; for example, 200 rows of 800 bytes count as 160,000
		// toward maxSize.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	protected Bitmap getCachedBitmap(String url) {
		// LruCache's default create returns null, so a miss on get stays a miss and nothing is
		// inserted.
		return (Bitmap) super.create(url);
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		onBitmapEvicted(evicted, (String) key, (Bitmap) oldValue,
				(Bitmap) newValue);
	}

	protected void onBitmapEvicted(boolean evicted, String key,
			Bitmap oldValue, Bitmap newValue) {
		// Defers to LruCache's default entryRemoved, which does nothing.
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return bitmapSize((String) key, (Bitmap) value);
	}

	@Override
	protected Object create(Object key) {
		return getCachedBitmap((String) key);
	}

}
