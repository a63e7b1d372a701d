package android.app.wallpaper;

/** Robolectric's wallpaper shadow names this SDK 36 class; SDK 35 has none. */
final class WallpaperDescription {
}
