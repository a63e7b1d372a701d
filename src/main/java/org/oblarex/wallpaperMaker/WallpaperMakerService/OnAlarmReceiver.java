/*
 * On each broadcast it receives, picks a pattern according to the "source" setting, falls back to
 * a random favorite when that yields nothing, and sets the pattern's bitmap as the wallpaper at
 * the WallpaperManager's desired minimum size. The intent is never inspected, so every delivery
 * changes the wallpaper, and no state is kept between broadcasts.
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

public class OnAlarmReceiver
// ---------------------------------------------------------------------------
                  extends BroadcastReceiver
{
// ---------------------------------------------------------------------------

	
 // ===========================================================
 // Methods for/from SuperClass/Interfaces
 //	Override
// ===========================================================

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//Pick a pattern from the configured source, falling back to a random favorite
		PatternItem wallpaperToShow=null;
		
		// The setting is read again in each branch with "favorite" as default; a value matching
		// none of the three strings leaves the pattern null, so the fallback below picks a
		// favorite.
		if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("favorite"))
			wallpaperToShow=FileHandler.getInstance(context).getRandomFavorite();
		else if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("random"))
			wallpaperToShow=WebHandler.getInstance(context).LookupForRandomPatternItem();
		else if (SettingsHandler.getInstance(context).getString("source", "favorite").equals("sourcetop20"))
			wallpaperToShow=WebHandler.getInstance(context).LookupForTop20PatternItem();
		
		if (wallpaperToShow==null)
			wallpaperToShow=FileHandler.getInstance(context).getRandomFavorite();
		
		// Still null when there are no favorites either; the wallpaper is then left as it was.
		if (wallpaperToShow!=null)
		{
			int height=WallpaperManager.getInstance(context).getDesiredMinimumHeight();
			int width=WallpaperManager.getInstance(context).getDesiredMinimumWidth();
			
			// WallpaperManager reports 0 when no size has been requested, so either value being 0
			// switches to a fixed 800 high by 960 wide.
			if (height==0 || width==0)	
			{	
				height=800;
				width=960; 
			} 
			
			WallpaperHandler.setWallpaper(context, wallpaperToShow.bitmap, height, width);
		}
	}
	 // ===========================================================
}		
// ---------------------------------------------------------------------------
