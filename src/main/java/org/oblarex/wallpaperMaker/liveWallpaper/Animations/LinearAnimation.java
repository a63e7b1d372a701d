package org.oblarex.wallpaperMaker.liveWallpaper.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.oblarex.wallpaperMaker.Handlers.BitmapHandler;

/**
 * Scrolls a tiled bitmap one pixel per tick in the set direction.
 */
public class LinearAnimation 
//-----------------------------------------------------------------
							extends Animation
//-----------------------------------------------------------------
{
 private String direction;
 
 int xsign=0;
 int ysign=0;
 private int width=0;
 private int height=0;
 float delta=0;
	
	public LinearAnimation(Bitmap bitmap, Context context) {
		super(context);
		
		width=bitmap.getWidth();
		height=bitmap.getHeight();
		
		setBitmap(bitmap);
	}
	
	@Override
	public void setBitmap(Bitmap bitmap)
	//-----------------------------------------------------------------
	{
		// The pattern is tiled into a larger bitmap before use. Height comes before width in this
		// call.
		super.setBitmap( BitmapHandler.getInstance(getContext()).generateRepeatBitmap(bitmap,getHeight()*2,getWidth()*2) );
	}

	@Override
	public void tick(Canvas canvas) 
	//-----------------------------------------------------------------
	{
		// setDirection must be called before the first tick. Moving along one axis resets the
		// other offset to 0.
		if (direction.equals("up"))			{ xsign=0; ysign--; }
		else if (direction.equals("down")) 	{ xsign=0; ysign++; }
		else if (direction.equals("left")) 	{ xsign--; ysign=0; }
		else if (direction.equals("right")) { xsign++; ysign=0; }
		
		//Reset coordinates if too big
		if( Math.abs(xsign)>width )
			xsign=0;
			
		// Offsets wrap to 0 once past the source bitmap size. For example, with a height of 100
		// the offset resets on reaching 101.
		if( Math.abs(ysign)>height )
			ysign=0;
		
		canvas.translate(xsign, ysign);
		canvas.drawBitmap(getBitmap(), -canvas.getWidth()/2, -canvas.getHeight()/2, new Paint());
	}

	@Override
	public void setDirection(String direction) {
		this.direction = direction;		
	}
}
