package org.oblarex.wallpaperMaker.Model;

import android.graphics.Bitmap;

/**
 * One pattern: its name and author, the url of its image (a file path for a favourite) and the
 * decoded image.
 */
public class PatternItem {

	public String name;
	public String author;
	public String url;
	public Bitmap bitmap;

	public PatternItem(String name, String author, String url, Bitmap bitmap) {
		this.name = name;
		this.author = author;
		this.url = url;
		this.bitmap = bitmap;
	}
}
