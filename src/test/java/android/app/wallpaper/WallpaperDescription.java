package android.app.wallpaper;

/** Empty: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class. */
public class WallpaperDescription {
}
