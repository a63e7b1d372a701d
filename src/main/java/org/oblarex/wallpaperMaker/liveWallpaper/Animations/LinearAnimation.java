/*
 * Scrolls a tiled pattern one pixel per tick in a fixed direction. The constructor records the
 * source tile's size, then setBitmap replaces the image with a repeated one twice the animation's
 * height and width; tick shifts the canvas by the running offset and draws that image, wrapping
 * the offset once it passes one tile.
 */
package org.oblarex.wallpaperMaker.liveWallpaper.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.oblarex.wallpaperMaker.Handlers.BitmapHandler;

public class LinearAnimation 
//-----------------------------------------------------------------
							extends Animation
//-----------------------------------------------------------------
{
 /**
  * Must be set through setDirection before the first tick; a value other than up, down, left or
  * right leaves the offsets unchanged and the image still.
  */
 private String direction;
 
 int xOffset=0;
 int yOffset=0;
 private int width=0;
 private int height=0;
 float delta=0;
	
	public LinearAnimation(Bitmap bitmap, Context context) {
		super(context);
		
		// Taken before setBitmap swaps in the tiled image, so the wrap limits in tick stay one
		// source tile.
		width=bitmap.getWidth();
		height=bitmap.getHeight();
		
		setBitmap(bitmap);
	}
	
	@Override
	public void setBitmap(Bitmap bitmap)
	//-----------------------------------------------------------------
	{
		super.setBitmap( BitmapHandler.getInstance(getContext()).generateRepeatBitmap(bitmap,getHeight()*2,getWidth()*2) );
	}

	@Override
	public void tick(Canvas canvas) 
	//-----------------------------------------------------------------
	{
		// Moving along one axis zeroes the other offset. For a 64-pixel-wide tile moving right,
		// xOffset runs 1 to 64 and the 65th tick resets it to 0 below.
		if (direction.equals("up"))			{ xOffset=0; yOffset--; }
		else if (direction.equals("down")) 	{ xOffset=0; yOffset++; }
		else if (direction.equals("left")) 	{ xOffset--; yOffset=0; }
		else if (direction.equals("right")) { xOffset++; yOffset=0; }
		
		//Reset coordinates if too big
		if( Math.abs(xOffset)>width )
			xOffset=0;
			
		if( Math.abs(yOffset)>height )
			yOffset=0;
		
		canvas.translate(xOffset, yOffset);
		// Drawing starts half a canvas above and left of the origin, so the oversized tiling
		// begins off-screen and shifts of either sign move it across the view.
		canvas.drawBitmap(getBitmap(), -canvas.getWidth()/2, -canvas.getHeight()/2, new Paint());
	}

	@Override
	public void setDirection(String direction) {
		this.direction = direction;		
	}
}
