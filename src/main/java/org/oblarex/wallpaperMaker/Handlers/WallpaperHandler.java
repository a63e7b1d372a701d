package org.oblarex.wallpaperMaker.Handlers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

/**
 * Sets a pattern, tiled to the given size, as the system wallpaper.
 */
public class WallpaperHandler {

	public static void setWallpaper(Context context, Bitmap pattern, int height, int width) {
		try {
			WallpaperManager.getInstance(context).setBitmap(
					BitmapHandler.getInstance(context).generateRepeatBitmap(pattern, height, width));
		} catch (IOException e) {
			Log.e("WallpaperHandler", "The wallpaper could not be set", e);
		}
	}
}
