package android.app.wallpaper;

/**
 * Test shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, and SDK 35's android-all lacks it, so loading WallpaperManager fails without
 * it. Nothing calls it.
 */
public final class WallpaperDescription {
}
