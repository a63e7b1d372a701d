package org.oblarex.wallpaperMaker.CustomComponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import org.oblarex.wallpaperMaker.WallpaperManagerActivity;
import org.oblarex.wallpaperMaker.liveWallpaper.liveWallpaperPreferences;

/**
 * Opens the main screen in live-pattern mode to pick the live wallpaper's pattern, and shows the
 * chosen pattern's path.
 */
public class PatternChooserPreference extends Preference {

	public PatternChooserPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		((Activity) getContext()).startActivityForResult(
				new Intent(getContext(), WallpaperManagerActivity.class).putExtra("livewallpaper", true),
				liveWallpaperPreferences.CHOOSE_PATTERN);
	}

	public void invalidate(String path) {
		setSummary(path);
	}
}
