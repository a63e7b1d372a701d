/*
 * Wraps the default shared preferences so callers read string settings by key; each getInstance
 * call builds a new handler over the same store.
 */
package org.oblarex.wallpaperMaker.Handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the settings stored in the default shared preferences.
 */
public class SettingsHandler {

	private SharedPreferences prefs;

	private SettingsHandler(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SettingsHandler getInstance(Context context) {
		return new SettingsHandler(context);
	}

	/**
	 * Returns defaultValue when the key has never been stored.
	 */
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
