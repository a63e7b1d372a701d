/*
 * Shows one pattern full-screen with its name and author, and lets the user set it as the
 * wallpaper, hand it to a live wallpaper, share it, favorite it or delete it. newInstance packs
 * the choice into the fragment arguments, and the private getters read it back. show places the
 * fragment over the activity content, and remove tears it down together with the whole back stack.
 * onCreateView loads the bitmap into setBitmap from the arguments, the web or a file, and every
 * button and menu action then uses it. The liveWallpaper flag, read from the host intent, turns
 * the main button into one that returns a saved pattern path to the caller.
 */
package org.oblarex.wallpaperMaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.oblarex.wallpaperMaker.Handlers.BitmapHandler;
import org.oblarex.wallpaperMaker.Handlers.DatabaseHandler;
import org.oblarex.wallpaperMaker.Handlers.FileHandler;
import org.oblarex.wallpaperMaker.Handlers.WallpaperHandler;
import org.oblarex.wallpaperMaker.Handlers.WebHandler;

public class DetailFragment extends SherlockFragment{

	private DatabaseHandler databaseHandler;
	/**
	 * True when the host activity was started with the "livewallpaper" extra set; it is read in
	 * onCreate, before any view exists.
	 */
	private boolean liveWallpaper;
	
	/**
	 * Source bitmap kept by onCreateView; the set, share, favorite and live actions all work from
	 * it, not from the enlarged preview.
	 */
	private Bitmap setBitmap;
	
	/**
	 * The bitmap may be null, in which case onCreateView loads the image from url instead;
	 * removable decides whether the delete or the favorite menu item is shown.
	 */
	public static DetailFragment newInstance(String name, Bitmap bitmap, String url, String author, boolean removable) {
    	DetailFragment f = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("bitmap", bitmap);
        args.putString("url", url);
        args.putString("name", name);
        args.putString("author",author);
        args.putBoolean("removable",removable);
        f.setArguments(args);
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		databaseHandler=new DatabaseHandler(getActivity());
		// Extras may be absent, which leaves liveWallpaper false.
		Bundle bundle=getActivity().getIntent().getExtras();
		if (bundle!=null)
			liveWallpaper=bundle.getBoolean("livewallpaper");
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (container == null) {
            // No containing frame, so there is no view to create.
            return null;
        }
		
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		View v = inflater.inflate(R.layout.detail, container, false);
		ImageView i = (ImageView)v.findViewById(R.id.ivPreview);
		
		Bitmap b = getChosenBitmap();
		
		// Bitmap was not passed as an argument, fetch it by url
		if (b==null) {
			String url = getChosenUrl();
			if (url.contains("http://"))
				b = WebHandler.getInstance(getSherlockActivity()).fetchBitmap(getChosenUrl());
			else
				b = BitmapFactory.decodeFile(url);
		}
		
		TextView txtName = (TextView)v.findViewById(R.id.txtName);
		// Capitalizes the first letter, so "stripes" becomes "Stripes"; substring(0, 1) needs a
		// non-empty name.
		txtName.setText(getChosenName().substring(0, 1).toUpperCase()+getChosenName().substring(1));
		TextView txtAuthor = (TextView)v.findViewById(R.id.txtAuthor);
		txtAuthor.setText("By "+getChosenAuthor());
		
		View content = getActivity().findViewById(android.R.id.content);
		// The preview is generated at the size of the activity content view, with height passed
		// first and then width.
		Bitmap preview = BitmapHandler.getInstance(getSherlockActivity()).generateRepeatBitmap(b,content.getHeight(), content.getWidth());
		
		setBitmap = b;
		
		i.setImageBitmap(preview);
		
		Button btn = (Button)v.findViewById(R.id.btnSetBackground);
        if (liveWallpaper)
        	btn.setText(getActivity().getString(R.string.choosepattern));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In live mode the pattern is saved to a file, and its path goes back to the
				// calling activity as "livepath" with RESULT_OK before the activity finishes.
				if (liveWallpaper){
					Bundle conData = new Bundle();
					String livePattern = FileHandler.getInstance(getSherlockActivity()).SaveLivePattern(setBitmap);
	                conData.putString("livepath", livePattern);
	                Intent intent = new Intent();
	                intent.putExtras(conData);
	                getActivity().setResult(Activity.RESULT_OK, intent);
	                getActivity().finish();
				}else {
					// Otherwise the pattern becomes the wallpaper at the desired minimum wallpaper
					// size, the home screen is launched and this fragment is removed.
					int width = getActivity().getWallpaperDesiredMinimumWidth();
					int height = getActivity().getWallpaperDesiredMinimumHeight();
					WallpaperHandler.setWallpaper(getActivity(), setBitmap, height, width);
					getActivity().startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
					remove();
				}
			}			
		});
		btn = (Button)v.findViewById(R.id.btnUseAsLiveWallpaper);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the saved pattern path under "animationPattern" and sets "freq" to 0, the
				// value RotationFragment treats as never, before offering the system live
				// wallpaper chooser.
				String livePattern = FileHandler.getInstance(getSherlockActivity()).SaveLivePattern(setBitmap);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
	            SharedPreferences.Editor edit = prefs.edit();
	            edit.putString("animationPattern", livePattern);
	            edit.putInt("freq", 0);
	            edit.commit();
	            
	            AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).setMessage(R.string.chooselivewallpaper).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface unused, int response){
	    				Intent intent = new Intent();
	    				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	    				startActivity(intent);
	    			}
	    		}).create();
	    		dialog.show();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (liveWallpaper)
			btn.setVisibility(View.INVISIBLE);
		
		// Setting a listener makes the image clickable, so taps on it are consumed here and not
		// passed to views behind it.
		i.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
			
		});
		
		return v;
		
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		// Clearing first drops items added by the activity or other fragments; delete and favorite
		// are mutually exclusive, so removable entries can be deleted and all others can be
		// favorited.
		menu.clear();
		inflater.inflate(R.menu.detail_menu, menu);	
		MenuItem mi = menu.findItem(R.id.menu_delete);
		mi.setVisible(getRemoveable());
		mi = menu.findItem(R.id.menu_favorite);
		mi.setVisible(!getRemoveable());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item checks are independent ifs, and every branch still falls through to the
		// superclass call.
		if(item.getItemId()==R.id.menu_delete){
			FileHandler.getInstance(getSherlockActivity()).DeleteArt(getChosenUrl());
			remove();
		}
		if (item.getItemId()==R.id.menu_share){
			// The shared image is built at the desired wallpaper size, inserted into the media
			// store and offered through a chooser; a missing target activity is silently ignored.
			int width = getActivity().getWallpaperDesiredMinimumWidth();
			int height = getActivity().getWallpaperDesiredMinimumHeight();
			
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			String bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), BitmapHandler.getInstance(getSherlockActivity()).generateRepeatBitmap(setBitmap, height, width), "title", null);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.checkthisout));
			// insertImage answers null when the media store refuses the image; only the text is shared then.
			if (bitmapPath != null)
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse(bitmapPath));
			
			try{
				startActivity(Intent.createChooser(share, "Check this out!"));
			} catch (ActivityNotFoundException e){}
		}
		if (item.getItemId()==R.id.menu_favorite){
			// The bitmap is saved to a file first, so that its path can be passed with the name
			// and url to addFavorite before the host activity is refreshed.
			String path = FileHandler.getInstance(getSherlockActivity()).SaveFavorite(setBitmap);
			databaseHandler.addFavorite(getChosenName(),getChosenUrl(),path);
			((WallpaperManagerActivity)getActivity()).invalidate(2);
			remove();
		}
		
		if (item.getItemId()==android.R.id.home)
			remove(); 
		return super.onOptionsItemSelected(item);
	}
	
	private Bitmap getChosenBitmap(){
		return getArguments().getParcelable("bitmap");
	}
	
	private String getChosenUrl(){
		return getArguments().getString("url");
	}
	
	private String getChosenName(){
		return getArguments().getString("name");
	}

	private String getChosenAuthor(){
		return getArguments().getString("author");
	}
	
	/**
	 * getBoolean yields false when the key is absent.
	 */
	private Boolean getRemoveable(){
		return getArguments().getBoolean("removable");
	}
	
	public void show(Context context){
		
		// The context must be a FragmentActivity; its content frame id serves both as the
		// container and as the back-stack entry name, and replace swaps out whatever fragment the
		// frame holds.
		FrameLayout frame = ((FrameLayout)((Activity)context).findViewById(android.R.id.content));
		FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(Integer.toString(frame.getId()));
		ft.replace(frame.getId(),this).commit();
		
	}
	
	public void remove(){
		// Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry, not
		// just the one show added; the host must be a WallpaperManagerActivity for the invalidate
		// call.
		getFragmentManager().beginTransaction().remove(this).commit();		
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		((WallpaperManagerActivity)getActivity()).invalidate();
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
}
