package org.oblarex.wallpaperMaker.liveWallpaper.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * One way of moving a pattern over the live wallpaper. Width and height are the screen's, known
 * from the constructor on.
 */
public abstract class Animation {

	private Context context;
	private int width;
	private int height;
	private Bitmap bitmap;
	private int speed;

	public Animation(Context context) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	/** Draws the next frame. */
	public abstract void tick(Canvas canvas);

	public abstract void setDirection(String direction);

	public Context getContext() {
		return context;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Frames a second. */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}
}
