/*
 * Spins a tiled pattern around the canvas centre, one degree per tick. setBitmap tiles the source
 * to twice the animation's height and width, and tick advances the angle, rotates the canvas and
 * draws the tiling from half a canvas above and left of the origin.
 */
package org.oblarex.wallpaperMaker.liveWallpaper.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.oblarex.wallpaperMaker.Handlers.BitmapHandler;

public class RotateAnimation extends Animation {
	
	private int degree=0;
	private int speed=0;
	private String rotateDirection;

	public RotateAnimation(Bitmap bitmap, Context context) {
		super(context);
		setBitmap(bitmap);
	}

	@Override
	public void setBitmap(Bitmap bitmap)
	//-----------------------------------------------------------------
	{
		
		super.setBitmap( BitmapHandler.getInstance(getContext()).generateRepeatBitmap(bitmap,getHeight()*2,getWidth()*2) );
	}
	
	@Override
	public void tick(Canvas canvas) {
						
		// Any direction other than "clockwise", including the settings value "conterclockwise",
		// counts the angle down.
		if( rotateDirection.equals("clockwise") )
			degree++;
		else
			degree--;
			
		canvas.rotate( degree , canvas.getWidth()/2 , canvas.getHeight()/2);
		
		if( degree>360 )
			degree=0;

		canvas.drawBitmap(getBitmap(), -canvas.getWidth()/2, -canvas.getHeight()/2, new Paint());
	}

	@Override
	public void setDirection(String direction) {
		rotateDirection = direction;
	}

}
