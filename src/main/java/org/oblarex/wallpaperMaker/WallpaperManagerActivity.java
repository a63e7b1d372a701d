/*
 * Shows pattern thumbnails in a grid under three action bar tabs. One list backs the grid's
 * adapter, and load refills it for the chosen tab: from the web service for tabs 0 and 1, and from
 * the favourites table for tab 2. Tapping a cell opens a DetailFragment for that item. The two
 * invalidate methods let callers reload a tab after a change, such as a saved or deleted
 * favourite. onCreate also starts WallpaperMakerService so the stored rotation schedule is in
 * force.
 */
package org.oblarex.wallpaperMaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.oblarex.wallpaperMaker.Handlers.DatabaseHandler;
import org.oblarex.wallpaperMaker.Handlers.WebHandler;
import org.oblarex.wallpaperMaker.Model.PatternItem;
import org.oblarex.wallpaperMaker.WallpaperMakerService.WallpaperMakerService;

/**
 * Main screen: the patterns of the web service's top 20 (tab 0), random ones (tab 1) and the
 * favourites (tab 2). Tapping one opens its DetailFragment.
 */
public class WallpaperManagerActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * The adapter wraps this same list object, so load changes it in place and then notifies.
	 * Assigning a new list here would leave the grid showing the old one.
	 */
	private List<PatternItem> patterns = new ArrayList<PatternItem>();
	private ArrayAdapter<PatternItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resource id 0 is passed because getView builds plain ImageViews itself instead of
		// inflating a layout. A cell whose bitmap is null, for example when the image could not be
		// fetched, shows nothing.
		adapter = new ArrayAdapter<PatternItem>(this, 0, patterns) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setImageBitmap(getItem(position).bitmap);
				return view;
			}
		};
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list directly, which matches the grid because the
				// adapter shares that list.
				PatternItem item = patterns.get(position);
				// A favourite is decoded from its file path, which delete needs too.
				if (getSupportActionBar().getSelectedNavigationIndex() == 2)
					DetailFragment.newInstance(item.name, null, item.url, item.author, true).show(WallpaperManagerActivity.this);
				else
					DetailFragment.newInstance(item.name, item.bitmap, item.url, item.author, false).show(WallpaperManagerActivity.this);
			}
		});
		setContentView(grid);

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The tabs are added in the order 0, 1, 2, and load and the click handler depend on these
		// indexes. Adding the first tab selects it, which runs onTabSelected and loads the top 20.
		bar.addTab(bar.newTab().setText(R.string.top20).setTabListener(this));
		bar.addTab(bar.newTab().setText(R.string.random).setTabListener(this));
		bar.addTab(bar.newTab().setText(R.string.favourites).setTabListener(this));

		// startService on a service that is already running does not run its onCreate again, so an
		// existing schedule is kept until the service is stopped.
		startService(new Intent(this, WallpaperMakerService.class));
	}

	/** Reloads the shown tab and rebuilds the options menu. */
	public void invalidate() {
		load(getSupportActionBar().getSelectedNavigationIndex());
		supportInvalidateOptionsMenu();
	}

	/** Selects the tab and reloads it. */
	public void invalidate(int tab) {
		// Selecting another tab loads it through onTabSelected.
		if (getSupportActionBar().getSelectedNavigationIndex() == tab)
			load(tab);
		else
			getSupportActionBar().setSelectedNavigationItem(tab);
		supportInvalidateOptionsMenu();
	}

	/**
	 * Only index 2 reads the database and only index 0 asks for "top20"; every other index asks
	 * for "random". The web request runs on the calling thread.
	 */
	private void load(int tab) {
		// The list is cleared first, so a failed web request leaves the grid empty instead of
		// showing the previous tab's patterns.
		patterns.clear();
		if (tab == 2)
			patterns.addAll(new DatabaseHandler(this).getFavorites());
		else
			patterns.addAll(WebHandler.getInstance(this).getPatterns(tab == 0 ? "top20" : "random"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the rotation item is handled here; every other item goes to the superclass.
		if (item.getItemId() == R.id.menu_rotation) {
			RotationFragment.newInstance().show(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		load(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
