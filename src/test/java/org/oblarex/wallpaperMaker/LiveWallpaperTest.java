/*
 * Robolectric tests of the live wallpaper engine and its settings screen. A shadow of the surface
 * holder hands out a canvas over the shared 320 x 470 screen bitmap, so every frame the engine
 * draws lands there. nextFrame advances the main looper by one second and copies the result. The
 * animation type, direction and pattern path are committed to the default preferences before each
 * engine is created. The last test follows a pattern choice from the settings screen through the
 * main screen and back.
 */
package org.oblarex.wallpaperMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblarex.wallpaperMaker.Handlers.FileHandler;
import org.oblarex.wallpaperMaker.liveWallpaper.LiveWallpaperMakerService;
import org.oblarex.wallpaperMaker.liveWallpaper.liveWallpaperPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperTest.DeviceSurface.class)
public class LiveWallpaperTest {

	/**
	 * The field is static so the shadow, which Robolectric instantiates itself, can reach it. It
	 * is shared by all tests, so each drawn frame overwrites the last.
	 */
	static Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	/** The device's part: a surface to draw on, which Robolectric doesn't give. */
	@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
	public static class DeviceSurface {
		@Implementation
		protected Canvas lockCanvas() {
			// Each lock returns a new Canvas over the same bitmap, so the engine draws straight
			// into screen.
			return new Canvas(screen);
		}

		/**
		 * Posting does nothing here because the drawing is already in screen.
		 */
		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	private Context context = RuntimeEnvironment.getApplication();

	/**
	 * The preferences are committed synchronously, before the service and its engine exist. Making
	 * the engine visible starts its drawing.
	 */
	private WallpaperService.Engine showEngine(String type, String direction) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("animationType", type)
				.putString("animationDirection", direction).commit();
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperMakerService.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		return engine;
	}

	private Bitmap nextFrame() {
		// Idling one second runs the callbacks posted within that second. The copy is needed
		// because later frames keep drawing into screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen.copy(Bitmap.Config.ARGB_8888, false);
	}

	private void storePattern() {
		String path = FileHandler.getInstance(context).SaveLivePattern(TestData.tile());
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("animationPattern", path).commit();
	}

	@Test
	public void linearMovesThePatternUntilHidden() {
		storePattern();
		WallpaperService.Engine engine = showEngine("linear", "right");
		Bitmap first = nextFrame();
		Bitmap second = nextFrame();
		// Points are sampled every 37 pixels across and 41 down, starting 10 pixels inside, so x +
		// 1 never passes 320 and y stays below 470.
		for (int x = 10; x < 300; x += 37)
			for (int y = 10; y < 460; y += 41) {
				assertNotEquals(Color.BLACK, first.getPixel(x, y));
				// Moving right, the pixel at x in the first copy must appear at x + 1 in the
				// second, one pixel further on.
				assertEquals(first.getPixel(x, y), second.getPixel(x + 1, y));
			}
		engine.onVisibilityChanged(false);
		// After hiding, the screen is painted white. Any frame still scheduled would draw over it
		// during the next idle.
		screen.eraseColor(Color.WHITE);
		nextFrame();
		assertEquals(Color.WHITE, screen.getPixel(100, 100));
	}

	@Test
	public void rotationTurnsThePatternAboutTheCentre() {
		storePattern();
		showEngine("rotation", "clockwise");
		Bitmap first = nextFrame();
		Bitmap second = nextFrame();
		// (160, 235) is the centre of the 320 x 470 screen.
		assertNotEquals(Color.BLACK, first.getPixel(160, 235));
		assertNotEquals(first.getPixel(0, 0), second.getPixel(0, 0));
		// The corner must differ from the previous frame both at the same point and one pixel to
		// the right, so a plain one-pixel shift to the right would fail.
		assertNotEquals(first.getPixel(0, 0), second.getPixel(1, 0));
	}

	@Test
	public void drawsBlackWithoutAPattern() {
		// No pattern path is stored yet in this test, so the engine has no pattern and is expected
		// to draw black.
		showEngine("linear", "up");
		Bitmap frame = nextFrame();
		for (int x = 0; x < 320; x += 53)
			assertEquals(Color.BLACK, frame.getPixel(x, x));
		// A path to a file that does not exist must also give black.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("animationPattern", context.getFilesDir() + "/deleted.png").commit();
		showEngine("linear", "up");
		assertEquals(Color.BLACK, nextFrame().getPixel(100, 100));
	}

	@Test
	public void settingsSwapTheDirectionsWithTheType() {
		// The stored direction "left" must survive the settings screen loading.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("animationDirection", "left").commit();
		liveWallpaperPreferences settings = Robolectric.setupActivity(liveWallpaperPreferences.class);
		ListPreference type = (ListPreference) settings.findPreference("animationType");
		ListPreference direction = (ListPreference) settings.findPreference("animationDirection");
		assertEquals("left", direction.getValue());
		assertEquals(4, direction.getEntryValues().length);
		// The listener is called directly, as a user change would call it. Switching to rotation
		// must replace the four linear directions with two and reset the value to "clockwise".
		type.getOnPreferenceChangeListener().onPreferenceChange(type, "rotation");
		assertEquals("clockwise", direction.getValue());
		assertEquals(2, direction.getEntryValues().length);
	}

	@Test
	public void patternChosenOnTheMainScreenIsStoredAndShown() {
		TestData.addFavorite(context, "dots");
		liveWallpaperPreferences settings = Robolectric.setupActivity(liveWallpaperPreferences.class);
		shadowOf(Looper.getMainLooper()).idle();
		settings.getListView().performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		// The request code must equal the one PatternChooserPreference sends,
		// liveWallpaperPreferences.CHOOSE_PATTERN.
		assertEquals(102030, request.requestCode);

		// The main screen is built from the recorded intent, so it carries the "livewallpaper"
		// extra and runs in pattern-choosing mode.
		WallpaperManagerActivity main = Robolectric.buildActivity(WallpaperManagerActivity.class, request.intent).setup().get();
		main.invalidate(2);
		((GridView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Button choose = (Button) main.findViewById(R.id.btnSetBackground);
		// In that mode the set-background button reads choosepattern; clicking it must finish the
		// screen with RESULT_OK.
		assertEquals(main.getString(R.string.choosepattern), choose.getText().toString());
		choose.performClick();
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());

		// The result is handed back by hand because Robolectric does not pass it between
		// activities on its own. The settings screen must then store the chosen pattern's path and
		// show it as the chooser's summary.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(main).getResultIntent());
		String path = PreferenceManager.getDefaultSharedPreferences(context).getString("animationPattern", null);
		TestData.assertTiled(android.graphics.BitmapFactory.decodeFile(path), 3, 2);
		assertEquals(path, settings.findPreference("animationPattern").getSummary());
	}
}
