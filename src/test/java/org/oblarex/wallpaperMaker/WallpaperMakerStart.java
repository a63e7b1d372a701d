package org.oblarex.wallpaperMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start with Robolectric as its host: launches the main screen and saves a screenshot
 * of its window to target/main-screen.png. Run: mvn test -Dtest=WallpaperMakerStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperMakerStart {

	@Test
	public void start() throws Exception {
		WallpaperManagerActivity activity = Robolectric.setupActivity(WallpaperManagerActivity.class);
		ShadowLooper.idleMainLooper();
		View window = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
