package org.oblarex.wallpaperMaker;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.oblarex.wallpaperMaker.Handlers.DatabaseHandler;
import org.oblarex.wallpaperMaker.Handlers.FileHandler;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/** Patterns for the tests, and the wallpaper size a device would ask for. */
public class TestData {

	/** A 3 x 2 tile of six colours. */
	public static Bitmap tile() {
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };
		return Bitmap.createBitmap(colors, 3, 2, Bitmap.Config.ARGB_8888);
	}

	/** Asserts that bitmap is width x height with the tile repeated from its top left. */
	public static void assertTiled(Bitmap bitmap, int width, int height) {
		Bitmap tile = tile();
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
		for (int x = 0; x < width; x += 7)
			for (int y = 0; y < height; y += 5)
				assertEquals(tile.getPixel(x % 3, y % 2), bitmap.getPixel(x, y));
	}

	/** Saves the tile as a favourite the way the detail does; returns its path. */
	public static String addFavorite(Context context, String name) {
		String path = FileHandler.getInstance(context).SaveFavorite(tile());
		new DatabaseHandler(context).addFavorite(name, "http://localhost:8765/pattern/0.png", path);
		return path;
	}

	/** A device answers the wallpaper size it wants; Robolectric answers 0. */
	@Implements(WallpaperManager.class)
	public static class DeviceWallpaperManager extends ShadowWallpaperManager {
		@Implementation
		protected int getDesiredMinimumWidth() {
			return 640;
		}

		@Implementation
		protected int getDesiredMinimumHeight() {
			return 480;
		}
	}
}
