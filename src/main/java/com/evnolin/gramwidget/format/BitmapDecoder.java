/*
 * Image helpers: decode scales encoded bytes down by a power of two, sizing from a bounds-only
 * pass first; roundCorners draws an existing bitmap through a rounded mask into a new bitmap.
 */
package com.evnolin.gramwidget.format;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapDecoder {

    /**
     * Decodes the bytes, halving the size while both sides stay at least the target's. Returns
     * null when the bytes are no image.
     */
    public static Bitmap decode(byte[] data, int targetHeight, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only fills outHeight and outWidth; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int sampleSize = 1;
        // Example: 1000x800 with target 200x200 doubles to 2 (500x400 fits) and 4 (250x200 fits),
        // then stops before 8 (125x100), so sampleSize is 4.
        while (options.outHeight / (sampleSize * 2) >= targetHeight
                && options.outWidth / (sampleSize * 2) >= targetWidth) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * A copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded mask was drawn, so the corners
        // stay transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
