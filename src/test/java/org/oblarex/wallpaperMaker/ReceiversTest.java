/*
 * Tests the alarm and screen receivers by calling their onReceive directly under Robolectric, then
 * reading back the system wallpaper from the wallpaper manager's shadow. Each test first stores a
 * favourite through TestData and may write the source preference. Only alarmWithServer starts the
 * local pattern server, so the other alarm runs find the service unreachable.
 */
package org.oblarex.wallpaperMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblarex.wallpaperMaker.WallpaperMakerService.OnAlarmReceiver;
import org.oblarex.wallpaperMaker.WallpaperMakerService.ScreenReceiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private Application context = RuntimeEnvironment.getApplication();

	private Bitmap wallpaper() {
		return shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	private void source(String source) {
		// commit writes synchronously, so the receiver reads the new source as soon as it runs.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("source", source).commit();
	}

	/** Runs the alarm with the pattern server up; answers the wallpaper's top left pixel. */
	private int alarmWithServer() throws Exception {
		// Port 8765 matches the image url stored with each favourite by TestData.addFavorite.
		HttpServer server = PatternServer.start(8765);
		try {
			new OnAlarmReceiver().onReceive(context, new Intent());
		} finally {
			// Stopping in finally frees the port even if the receiver throws, so the second call
			// in the same test can bind it again.
			server.stop(0);
		}
		assertEquals(960, wallpaper().getWidth());
		// The favourite's tile starts with red at 0,0, so a different pixel here shows that a
		// served pattern replaced the favourite.
		return wallpaper().getPixel(0, 0);
	}

	@Test
	public void alarmSetsAFavouriteTiledToTheDefaultSize() {
		TestData.addFavorite(context, "dots");
		new OnAlarmReceiver().onReceive(context, new Intent());
		TestData.assertTiled(wallpaper(), 960, 800);
	}

	@Test
	public void alarmWithoutAnyPatternLeavesTheWallpaper() {
		new OnAlarmReceiver().onReceive(context, new Intent());
		// With no favourite stored and no server, nothing is set, so the shadow still holds no
		// bitmap.
		assertNull(wallpaper());
	}

	@Test
	public void alarmSetsAPatternFromTheServiceForRandomAndTop20() throws Exception {
		TestData.addFavorite(context, "dots");
		source("random");
		assertNotEquals(TestData.tile().getPixel(0, 0), alarmWithServer());
		source("sourcetop20");
		assertNotEquals(TestData.tile().getPixel(0, 0), alarmWithServer());
	}

	@Test
	public void alarmFallsBackToAFavouriteWhenTheServiceIsDown() {
		TestData.addFavorite(context, "dots");
		// No server is running here, so the top-20 request fails and the stored favourite is
		// expected instead.
		source("sourcetop20");
		new OnAlarmReceiver().onReceive(context, new Intent());
		TestData.assertTiled(wallpaper(), 960, 800);
	}

	@Test
	public void screenReceiverActsOnScreenOnOnly() {
		TestData.addFavorite(context, "dots");
		// Screen-off is expected to set nothing.
		new ScreenReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(wallpaper());
		new ScreenReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
		TestData.assertTiled(wallpaper(), 960, 800);
	}
}
