/*
 * Changes the static wallpaper each time the screen turns on. The pattern comes from the "source"
 * setting, with a random favorite as fallback, and its bitmap is applied at the WallpaperManager's
 * desired minimum size, or a fixed size when none is reported. Nothing is kept between broadcasts.
 */
package org.oblarex.wallpaperMaker.WallpaperMakerService;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.oblarex.wallpaperMaker.Handlers.FileHandler;
import org.oblarex.wallpaperMaker.Handlers.SettingsHandler;
import org.oblarex.wallpaperMaker.Handlers.WallpaperHandler;
import org.oblarex.wallpaperMaker.Handlers.WebHandler;
import org.oblarex.wallpaperMaker.Model.PatternItem;

public class ScreenReceiver 
//---------------------------------------------------------------------------	
				extends BroadcastReceiver
//---------------------------------------------------------------------------	
{
//---------------------------------------------------------------------------	

	// ===========================================================
	// Methods from SuperClass/Interface
	// ===========================================================
		
	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Other actions return without work; Android delivers ACTION_SCREEN_ON only to receivers
		// registered at runtime, not to ones declared in the manifest.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			PatternItem wallpaperToShow=null;
			
			// Each branch re-reads the setting with "favorite" as default; an unrecognized value
			// leaves the pattern null.
			if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("favorite"))
				wallpaperToShow=FileHandler.getInstance(context).getRandomFavorite();
			else if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("random"))
				wallpaperToShow=WebHandler.getInstance(context).LookupForRandomPatternItem();
			else if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("sourcetop20"))
				wallpaperToShow=WebHandler.getInstance(context).LookupForTop20PatternItem();
			
			// Covers both an unrecognized source value and a web lookup that returns null.
			if (wallpaperToShow==null)
				wallpaperToShow=FileHandler.getInstance(context).getRandomFavorite();
					
			// Null here means there are no favorites either, so the wallpaper stays unchanged.
			if (wallpaperToShow!=null)
			{
				int height=WallpaperManager.getInstance(context).getDesiredMinimumHeight();
				int width=WallpaperManager.getInstance(context).getDesiredMinimumWidth();
								
				// A reported 0 means no size was requested: 800 high and 960 wide are used, and
				// height is passed before width to setWallpaper.
				if (height==0 || width==0)	
				{	
					height=800;
					width=960; 
				} 
				 
				WallpaperHandler.setWallpaper(context, wallpaperToShow.bitmap,height ,width);
			}
		}
	}
	
//---------------------------------------------------------
}
//---------------------------------------------------------
