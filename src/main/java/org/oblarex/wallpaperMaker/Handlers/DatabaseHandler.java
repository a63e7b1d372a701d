package org.oblarex.wallpaperMaker.Handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import org.oblarex.wallpaperMaker.Model.PatternItem;

/**
 * The favourites: name, original url and the path of the stored file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context) {
		super(context, "wallpaperMaker.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addFavorite(String name, String url, String path) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("path", path);
		getWritableDatabase().insert("favorites", null, values);
	}

	/**
	 * The favourites in the order they were saved, each with its file path as url and its
	 * decoded file as bitmap.
	 */
	public List<PatternItem> getFavorites() {
		return query("id", null);
	}

	/** One favourite picked at random, with its bitmap, or null when there is none. */
	public PatternItem getRandomFavorite() {
		List<PatternItem> favorites = query("RANDOM()", "1");
		return favorites.isEmpty() ? null : favorites.get(0);
	}

	private List<PatternItem> query(String orderBy, String limit) {
		List<PatternItem> favorites = new ArrayList<PatternItem>();
		Cursor cursor = getReadableDatabase().query("favorites", new String[] { "name", "path" }, null, null, null, null, orderBy, limit);
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			favorites.add(new PatternItem(cursor.getString(0), "", path, BitmapFactory.decodeFile(path)));
		}
		cursor.close();
		return favorites;
	}

	public void removeFavorite(String path) {
		getWritableDatabase().delete("favorites", "path = ?", new String[] { path });
	}
}
