/*
 * Preference screen for the live wallpaper, loaded from R.xml.preferences. Choosing an animation
 * type rebuilds the direction list so it holds only the directions that type understands, both on
 * first display and on every change. A pattern chooser's result, matched by CHOOSE_PATTERN, is
 * saved under "animationPattern", the key the wallpaper engine reads when it next becomes visible.
 */
package org.oblarex.wallpaperMaker.liveWallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.oblarex.wallpaperMaker.CustomComponents.PatternChooserPreference;
import org.oblarex.wallpaperMaker.R;

/**
 * This is the "settings activity" for the live wallpaper. This activity
 * can access values of preferences of LiveWallpaperMakerService.
 * 
*/

public class liveWallpaperPreferences 
//-----------------------------------------------------------------------------------------------------------------
									extends PreferenceActivity 
//-----------------------------------------------------------------------------------------------------------------
{
	/**
	 * Request code that onActivityResult matches to recognise a returned pattern choice.
	 */
	public static final int CHOOSE_PATTERN=102030;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	//--------------------------------------------------------------------------------
    {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences);
        
        ListPreference animationType=(ListPreference) findPreference("animationType");
               
        animationType.setEntries(new CharSequence[]{getString(R.string.linear),getString(R.string.rotation)});
        // These values must match what the wallpaper engine compares: "linear" builds a linear
        // animation and any other value a rotation.
        animationType.setEntryValues(new CharSequence[]{"linear","rotation"});
        
        // The listener runs before the new value is stored, so binding uses newValue rather than
        // the preference's value; returning true lets the change be saved.
        animationType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue) 
			//--------------------------------------------------------------------------------
			{
				bindValues(newValue.toString());
				return true;
			}
        });
        
        // Binds once from the stored value so the direction list is right when the screen first
        // opens.
        bindValues(animationType.getValue());
    }
    
	private void bindValues(String typeValue)
	//-----------------------------------------------------------------------------------------------------------------
	{	
		ListPreference animationDirection=(ListPreference) findPreference("animationDirection");
    
		if( "linear".equals(typeValue) )
		{
			animationDirection.setEntries(new CharSequence[]{getString(R.string.directionup),getString(R.string.directiondown),
			    		                                         getString(R.string.directionleft),getString(R.string.directionright)});
			// The same strings LinearAnimation.tick compares against.
			animationDirection.setEntryValues(new CharSequence[]{"up","down","left","right"});
			animationDirection.setDefaultValue("up");
		}
		else 
		{
			animationDirection.setEntries(new CharSequence[]{getString(R.string.clockwise),getString(R.string.conterclockwise)});
			// RotateAnimation only tests for "clockwise", so the second value just has to differ
			// from it.
			animationDirection.setEntryValues(new CharSequence[]{"clockwise","conterclockwise"});
			animationDirection.setDefaultValue("clockwise");
		}
		
		// Selecting the first entry keeps the stored direction inside the current list. A stored
		// direction that the list holds, such as the user's choice on reopening, stays.
		if (animationDirection.findIndexOfValue(animationDirection.getValue()) < 0)
			animationDirection.setValue(animationDirection.getEntryValues()[0].toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	//-----------------------------------------------------------------------------------------------------------------
	{
		
		switch (requestCode)
		{
			case CHOOSE_PATTERN:
				// With no returned intent the stored path is left as it was.
				if (data!=null)
				{
					Bundle extras=data.getExtras();
					
					//we expect the path of the LIVE pattern
					
					String livePath=extras.getString("livepath");
					
					//store the obtained path to show it as a preference
					//and to use it in the LiveWallpaperService
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("animationPattern", livePath);
					// commit writes synchronously, so the path is saved before the preference view
					// is updated.
					edit.commit();

					PatternChooserPreference preferencePattern=(PatternChooserPreference) findPreference("animationPattern");
					preferencePattern.invalidate(livePath);
				}
			break;
			
		}		
		
		// The superclass sees every result, CHOOSE_PATTERN ones included.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
