/*
 * Robolectric tests of the detail dialog shown over the main screen. They cover the preview,
 * fetching a bitmap by url, setting the wallpaper, handing the pattern to the live wallpaper,
 * sharing, and saving and deleting favourites. Each test gets a fresh main activity from the field
 * initialiser and opens a DetailFragment on it through show, which idles the main looper so the
 * dialog's views exist before any assertion. TestData.tile supplies the pattern and
 * TestData.assertTiled checks results against it. The config installs TestData's wallpaper manager
 * shadow.
 */
package org.oblarex.wallpaperMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblarex.wallpaperMaker.Handlers.DatabaseHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PatternServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestData.DeviceWallpaperManager.class)
public class DetailFragmentTest {

	/**
	 * JUnit makes a new test instance for each test method, so no test sees another test's
	 * activity.
	 */
	private WallpaperManagerActivity activity = Robolectric.setupActivity(WallpaperManagerActivity.class);

	/**
	 * The grid is the only child of the content view because onCreate passes it straight to
	 * setContentView.
	 */
	private GridView grid() {
		return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Idling runs the pending fragment transaction, so findViewById can reach the dialog's views
	 * afterwards.
	 */
	private void show(DetailFragment detail) {
		detail.show(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void showWebPattern() {
		show(DetailFragment.newInstance("stripes", TestData.tile(), "http://localhost:8765/pattern/0.png", "anna", false));
	}

	@Test
	public void showsTiledPreviewNameAndAuthor() {
		showWebPattern();
		TextView name = (TextView) activity.findViewById(R.id.txtName);
		// The test expects the name with a capital first letter ("stripes" becomes "Stripes") and
		// the author with a "By " prefix.
		assertEquals("Stripes", name.getText().toString());
		assertEquals("By anna", ((TextView) activity.findViewById(R.id.txtAuthor)).getText().toString());
		ImageView preview = (ImageView) activity.findViewById(R.id.ivPreview);
		View content = activity.findViewById(android.R.id.content);
		TestData.assertTiled(((BitmapDrawable) preview.getDrawable()).getBitmap(), content.getWidth(), content.getHeight());
	}

	@Test
	public void fetchesTheBitmapOfAPatternGivenByUrl() throws Exception {
		// The server runs only while the fragment is shown and is stopped in finally so the port
		// is freed even if show throws. The image must therefore already be fetched when show
		// returns.
		HttpServer server = PatternServer.start(8765);
		try {
			show(DetailFragment.newInstance("checkers", null, "http://localhost:8765/pattern/1.png", "ben", false));
		} finally {
			server.stop(0);
		}
		ImageView preview = (ImageView) activity.findViewById(R.id.ivPreview);
		// checkers: #000000 with a #eeeeee square in the middle of each 32 x 32 tile
		assertEquals(0xff000000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
		assertEquals(0xffeeeeee, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(48, 48));
		shadowOf(activity).clickMenuItem(R.id.menu_favorite);
		// (16, 16) is the centre of the first tile in the saved file. The light square there shows
		// that the fetched image, not an empty bitmap, was stored as the favourite.
		assertEquals(0xffeeeeee, BitmapFactory.decodeFile(new DatabaseHandler(activity).getFavorites().get(0).url).getPixel(16, 16));
	}

	@Test
	public void setsTheTiledPatternAsWallpaperThenGoesHome() {
		showWebPattern();
		activity.findViewById(R.id.btnSetBackground).performClick();
		TestData.assertTiled(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM), 640, 480);
		// After setting the wallpaper, the activity is expected to start the home screen.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void storesTheLivePatternAndOpensTheLiveWallpaperChooser() {
		showWebPattern();
		activity.findViewById(R.id.btnUseAsLiveWallpaper).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A freq of 0 is the value for which WallpaperMakerService schedules nothing, so using a
		// live wallpaper turns rotation off. The default of -2 makes a missing key fail the check.
		assertEquals(0, prefs.getInt("freq", -2));
		TestData.assertTiled(BitmapFactory.decodeFile(prefs.getString("animationPattern", null)), 3, 2);
		// The chooser opens only after the positive button of the confirmation dialog is clicked,
		// and the looper must idle before that takes effect.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void sharesATiledCopyThroughTheMediaStore() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// Whatever the share writes to this uri lands in the jpeg buffer, so the test can decode
		// what was shared.
		shadowOf(activity.getContentResolver()).registerOutputStream(uri, jpeg);
		showWebPattern();
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// The share is wrapped in a chooser intent, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		// A width of 640 shows that the shared image is the tiled copy rather than the single
		// tile.
		assertEquals(640, BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).getWidth());
	}

	@Test
	public void savesAFavouriteAndListsIt() {
		showWebPattern();
		shadowOf(activity).clickMenuItem(R.id.menu_favorite);
		shadowOf(Looper.getMainLooper()).idle();
		String path = new DatabaseHandler(activity).getFavorites().get(0).url;
		TestData.assertTiled(BitmapFactory.decodeFile(path), 3, 2);
		// Saving a favourite switches the main screen to tab 2, and the grid then lists the one
		// new row.
		assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(1, grid().getCount());
	}

	@Test
	public void deletesAFavourite() {
		// invalidate(2) selects the favourites tab and loads the row just added, which then sits
		// at position 0.
		String path = TestData.addFavorite(activity, "dots");
		activity.invalidate(2);
		grid().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).clickMenuItem(R.id.menu_delete);
		// Deleting must remove both the stored file and its database row.
		assertFalse(new File(path).exists());
		assertTrue(new DatabaseHandler(activity).getFavorites().isEmpty());
	}
}
