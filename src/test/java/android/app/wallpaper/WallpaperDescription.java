package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow names this API 36 class, missing at sdk 35; the empty class
 * lets WallpaperManager load in the tests.
 */
public final class WallpaperDescription {
}
