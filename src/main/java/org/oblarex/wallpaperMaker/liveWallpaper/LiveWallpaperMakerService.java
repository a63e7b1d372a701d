/*
 * Live wallpaper service whose engine animates a pattern chosen in the preferences. The engine
 * reads the pattern file path, animation type, direction and speed from the default
 * SharedPreferences when built and again whenever it becomes visible, building a LinearAnimation
 * or RotateAnimation from the decoded bitmap. Each frame locks the surface, clears it to black and
 * lets the animation draw, and iteration reposts mIteration so frames continue at the animation's
 * speed while visible.
 */
package org.oblarex.wallpaperMaker.liveWallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.oblarex.wallpaperMaker.liveWallpaper.Animations.Animation;
import org.oblarex.wallpaperMaker.liveWallpaper.Animations.LinearAnimation;
import org.oblarex.wallpaperMaker.liveWallpaper.Animations.RotateAnimation;

public class LiveWallpaperMakerService 
//---------------------------------------------------------
										extends AnimationWallpaper
{	
//---------------------------------------------------------
  
 // ===========================================================
 // Methods for/from SuperClass/Interfaces
 // ===========================================================

	@Override
	public WallpaperService.Engine onCreateEngine() {
		 return new WallpaperMakerEngine();
	}
		
	//INNER CLASS OBJECT------------------------
	
	private class WallpaperMakerEngine 
	//---------------------------------------------------------
										extends AnimationEngine
	//---------------------------------------------------------
	{
		private Bitmap bitmap;
		private Animation animation;
		
		public WallpaperMakerEngine() {
			super();
				//Read Preferences
				readPreferences();
		}
				
		@Override
		protected void drawFrame() 
		//------------------------------------------------------
		{	 
			// lockCanvas may return null while the surface is not ready, so that frame is skipped;
			// the finally block posts the canvas even if draw throws.
			SurfaceHolder holder = getSurfaceHolder();
			
			Canvas c = null;
			
			try 
			{	
				c = holder.lockCanvas();
				if (c != null) 
					draw(c);	
			} 
			finally 
			{
				if (c != null) 
					holder.unlockCanvasAndPost(c);
			}		
		}
		 
		@Override
		public void onVisibilityChanged(boolean visible) 
		//-----------------------------------------------------
		{
			super.onVisibilityChanged(visible);
			
			if (visible)			
				readPreferences();		
		}
		 
		private void draw(Canvas canvas) 
		//------------------------------------------------------
		{
			// save and restore keep the animation's translate or rotate from carrying past this
			// frame's drawing.
			canvas.save();
			canvas.drawColor(Color.BLACK);
			
			// A non-null bitmap means the last successful decode also built the animation right
			// after it, so animation is set.
			if (bitmap!=null)
				animation.tick(canvas);					
	    
			canvas.restore();
		}
 
		private void readPreferences() 
		//-----------------------------------------------------
		{
			//Read preferences
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperMakerService.this);
 
			// An empty path means no pattern has been chosen; the previous bitmap and animation,
			// if any, stay in use.
			String patternPath=prefs.getString("animationPattern", "");
			
			if( !patternPath.equalsIgnoreCase("") )
			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither=true;
				options.inPurgeable=true;
				options.inInputShareable=true;
				
				bitmap=BitmapFactory.decodeFile(patternPath, options);
				// A deleted or undecodable file leaves bitmap null, and draw then shows only black.
				if (bitmap==null)
					return;
				
				if( prefs.getString("animationType", "linear").equals("linear") )
					animation=new LinearAnimation(bitmap, LiveWallpaperMakerService.this);
				else
					animation=new RotateAnimation(bitmap, LiveWallpaperMakerService.this);
				
				String animationDirection=prefs.getString("animationDirection", "up");
				animation.setDirection(animationDirection);
				
				int animationSpeed=prefs.getInt("animationSpeed", 1);
				animation.setSpeed(animationSpeed);
			}
		}
		
		@Override
		protected void iteration()
		//-----------------------------------------------------
		{
					// Clearing pending callbacks first keeps a single mIteration queued. The else
					// belongs to the inner if, so nothing is posted while invisible; speed 25
					// gives a 40 ms delay, speed 1 gives 1000 ms, and no animation gives 40 ms.
					mHandler.removeCallbacks(mIteration);
					
					if (mVisible)
					if (animation!=null)
						mHandler.postDelayed(mIteration, 1000 / animation.getSpeed());
					else
						mHandler.postDelayed(mIteration, 1000 / 25);					
		}
	}

}
