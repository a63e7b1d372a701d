package org.oblarex.wallpaperMaker.Handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.oblarex.wallpaperMaker.Model.PatternItem;

/**
 * Stores patterns as PNG files in the app's own storage: the favourites and the live
 * wallpaper's pattern.
 */
public class FileHandler {

	private Context context;

	private FileHandler(Context context) {
		this.context = context;
	}

	public static FileHandler getInstance(Context context) {
		return new FileHandler(context);
	}

	/** Returns the path of the new file, or null when it could not be written. */
	public String SaveFavorite(Bitmap bitmap) {
		return save(bitmap, new File(context.getFilesDir(), "favorite" + System.currentTimeMillis() + ".png"));
	}

	public String SaveLivePattern(Bitmap bitmap) {
		return save(bitmap, new File(context.getFilesDir(), "livepattern.png"));
	}

	/** Deletes a favourite's file and its row. */
	public void DeleteArt(String path) {
		new File(path).delete();
		new DatabaseHandler(context).removeFavorite(path);
	}

	/** A random favourite with its bitmap, or null when there is none. */
	public PatternItem getRandomFavorite() {
		return new DatabaseHandler(context).getRandomFavorite();
	}

	private String save(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			Log.e("FileHandler", "The pattern could not be saved", e);
			return null;
		}
	}
}
