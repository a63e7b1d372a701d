package org.oblarex.wallpaperMaker.WallpaperMakerService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Schedules the wallpaper rotation from the "freq" setting: a repeating alarm to OnAlarmReceiver
 * every freq milliseconds, ScreenReceiver on every screen-on for -1, nothing for 0. Stopping the
 * service undoes it.
 */
public class WallpaperMakerService extends Service {

	private PendingIntent alarm;
	private ScreenReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		int freq = PreferenceManager.getDefaultSharedPreferences(this).getInt("freq", 1000 * 60 * 60 * 24);
		if (freq > 0) {
			alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, OnAlarmReceiver.class), 0);
			((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + freq, freq, alarm);
		} else if (freq == -1) {
			// The screen-on broadcast reaches only receivers registered in code.
			screenReceiver = new ScreenReceiver();
			registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
	}

	@Override
	public void onDestroy() {
		if (alarm != null)
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm);
		if (screenReceiver != null)
			unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
