/*
 * Robolectric tests of the main screen's tabs and of the rotation settings' effect on
 * WallpaperMakerService. Before each test a stub pattern server starts on port 8765, one favourite
 * named "dots" is stored, and the activity is set up, so tab 0 loads from the stub at once. The
 * server is stopped after each test. save drives the rotation dialog and then plays the host's
 * part by rebuilding the service from the recorded start intent, so the tests can check alarms and
 * screen-on receivers against the stored freq.
 */
package org.oblarex.wallpaperMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.oblarex.wallpaperMaker.WallpaperMakerService.WallpaperMakerService;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import stubs.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private HttpServer server;
	private WallpaperManagerActivity activity;
	private ServiceController<WallpaperMakerService> service;

	@Before
	public void start() throws Exception {
		server = PatternServer.start(8765);
		// The favourite is added before setup, so tab 2 holds exactly one row.
		TestData.addFavorite(RuntimeEnvironment.getApplication(), "dots");
		activity = Robolectric.setupActivity(WallpaperManagerActivity.class);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private GridView grid() {
		return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void tap(int position) {
		grid().performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browsesTheTabsAndOpensAPattern() {
		// The counts 20 and 25 are the lengths of the stub's "top20" and "random" lists.
		assertEquals(20, grid().getCount());
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals(25, grid().getCount());
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		assertEquals(1, grid().getCount());
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		tap(0);
		// sunset has the most views
		assertEquals("Sunset", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
		assertEquals("By gina", ((TextView) activity.findViewById(R.id.txtAuthor)).getText().toString());
	}

	@Test
	public void webTabsAreEmptyWithoutTheService() {
		// With the server down, the web request fails and the random tab comes back empty. The
		// favourites tab is unaffected because it reads the database.
		server.stop(0);
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals(0, grid().getCount());
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		assertEquals(1, grid().getCount());
	}

	@Test
	public void upButtonClosesTheDetailAndLeavesTheMainScreenUsable() {
		tap(3);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		// Up must dismiss the detail dialog, and the rotation menu item must still open its dialog
		// afterwards.
		assertNull(activity.findViewById(R.id.txtName));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_rotation));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.btnSaveSettings));
	}

	private void openRotationSettings() {
		shadowOf(activity).clickMenuItem(R.id.menu_rotation);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * freq and source are radio button ids.
	 */
	private void save(int freq, int source) {
		openRotationSettings();
		((RadioButton) activity.findViewById(freq)).setChecked(true);
		((RadioButton) activity.findViewById(source)).setChecked(true);
		activity.findViewById(R.id.btnSaveSettings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The host's part: Robolectric records service stops and starts without running them.
		ShadowApplication host = shadowOf(activity.getApplication());
		// Saving must stop the running service before starting it again.
		assertNotNull(host.getNextStoppedService());
		// Destroying the previous instance runs its onDestroy, which cancels its alarm and
		// unregisters its receiver, as a real stop would. Without this, schedules from earlier
		// saves would pile up.
		if (service != null)
			service.destroy();
		// create runs the new instance's onCreate, which reads freq and sets up the schedule.
		service = Robolectric.buildService(WallpaperMakerService.class, host.getNextStartedService()).create();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private int screenOnReceivers() {
		// WallpaperMakerService registers such a receiver only when freq is -1.
		return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).size();
	}

	@Test
	public void rotationSettingsShowTheStoredChoice() {
		// -1 is the screen-on mode, so the display radio button must show as checked.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("freq", -1).putString("source", "random").commit();
		openRotationSettings();
		assertTrue(((RadioButton) activity.findViewById(R.id.freqdisplay)).isChecked());
		assertTrue(((RadioButton) activity.findViewById(R.id.sourcerandom)).isChecked());
	}

	@Test
	public void rotationSettingsStoreTheChoiceAndRestartTheSchedule() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		save(R.id.freqhour, R.id.sourcetop20);
		// One hour is stored in milliseconds, 1000 * 60 * 60 = 3,600,000.
		assertEquals(1000 * 60 * 60, prefs.getInt("freq", 0));
		// The source is stored as "sourcetop20" for top 20 but as "favorite" for favourites.
		assertEquals("sourcetop20", prefs.getString("source", null));
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(1000 * 60 * 60, alarms().getNextScheduledAlarm().interval);
		// An alarm schedule registers no screen-on receiver.
		assertEquals(0, screenOnReceivers());

		save(R.id.freqday, R.id.sourcefavourites);
		assertEquals("favorite", prefs.getString("source", null));
		// One day is 86,400,000 ms, the same as WallpaperMakerService's default when freq is
		// unset.
		assertEquals(1000 * 60 * 60 * 24, alarms().getNextScheduledAlarm().interval);

		save(R.id.freqdisplay, R.id.sourcefavourites);
		// For -1 the old alarm is cancelled by the destroyed instance and a screen-on receiver
		// takes its place.
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(1, screenOnReceivers());
		// The test expects the screen-on broadcast to set the stored favourite, tiled, as the
		// system wallpaper.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		TestData.assertTiled(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM), 960, 800);

		save(R.id.freqnever, R.id.sourcefavourites);
		// For "never" (freq 0) the service sets up neither an alarm nor a receiver.
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(0, screenOnReceivers());
	}
}
