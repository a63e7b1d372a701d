package org.oblarex.wallpaperMaker.Handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Tiles a pattern into larger bitmaps.
 */
public class BitmapHandler {

	private BitmapHandler() {
	}

	public static BitmapHandler getInstance(Context context) {
		return new BitmapHandler();
	}

	/**
	 * Returns a new bitmap of width x height with the pattern repeated over it from the top left.
	 * Height goes before width.
	 */
	public Bitmap generateRepeatBitmap(Bitmap pattern, int height, int width) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		new Canvas(result).drawRect(0, 0, width, height, paint);
		return result;
	}
}
