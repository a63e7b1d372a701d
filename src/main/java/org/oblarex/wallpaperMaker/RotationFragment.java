/*
 * Lets the user choose how often the wallpaper service changes the wallpaper and where it takes
 * images from. readPreferences checks the radio buttons that match the "freq" and "source" values
 * in the default shared preferences. The save button writes the checked choices back to those
 * keys, restarts WallpaperMakerService and removes the fragment. show adds the fragment on top of
 * the activity content with one back-stack entry.
 */
package org.oblarex.wallpaperMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.oblarex.wallpaperMaker.WallpaperMakerService.WallpaperMakerService;

public class RotationFragment extends SherlockFragment {

	public static RotationFragment newInstance() {
		return new RotationFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// No containing frame, so there is no view to create.
			return null;
		}

		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);

		View view = inflater.inflate(R.layout.rotation, container, false);

		readPreferences(getActivity(), view);

		Button saveBtn = (Button) view.findViewById(R.id.btnSaveSettings);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup g = (RadioGroup) view
						.findViewById(R.id.changefrequency);
				// getCheckedRadioButtonId gives -1 when nothing is checked; then neither switch
				// matches, and the stored value stays as it was.
				int selectedFrequencyId = g.getCheckedRadioButtonId();

				g = (RadioGroup) view.findViewById(R.id.changesource);
				int selectedSourceId = g.getCheckedRadioButtonId();

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = prefs.edit();

				// Frequencies are stored in milliseconds: an hour is 3,600,000 and a day is
				// 86,400,000, which still fits an int; never is 0 and the display option is -1.
				switch (selectedFrequencyId) {
				case R.id.freqnever:
					editor.putInt("freq", 0);
					break;
				case R.id.freqhour:
					editor.putInt("freq", 1000 * 60 * 60);
					break;
				case R.id.freqday:
					editor.putInt("freq", 1000 * 60 * 60 * 24);
					break;
				case R.id.freqdisplay:
					editor.putInt("freq", -1);
					break;
				}

				switch (selectedSourceId) {
				case R.id.sourcefavourites:
					editor.putString("source", "favorite");
					break;
				case R.id.sourcetop20:
					editor.putString("source", "sourcetop20");
					break;
				case R.id.sourcerandom:
					editor.putString("source", "random");
					break;

				}

				editor.commit();

				// Stopping before starting makes sure a fresh service instance is created after
				// the commit, instead of another start being delivered to a running one.
				getActivity().stopService(
						new Intent(getActivity(),
								WallpaperMakerService.class));
				getActivity().startService(
						new Intent(getActivity(),
								WallpaperMakerService.class));

				remove();
			}

		});

		// A listener makes the root clickable, so taps are consumed here instead of reaching the
		// fragment that add leaves underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private void readPreferences(Context context, View view) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Missing keys default to daily changes from favorites.
		int freq = prefs.getInt("freq", 1000 * 60 * 60 * 24);
		String source = prefs.getString("source", "favorite");

		// Starting from the hourly button means any stored frequency outside the four cases, such
		// as 120000, shows hourly as checked.
		RadioButton rb = (RadioButton) view.findViewById(R.id.freqhour);

		switch (freq) {
		case 0:
			rb = (RadioButton) view.findViewById(R.id.freqnever);
			break;
		case 1000 * 60 * 60:
			rb = (RadioButton) view.findViewById(R.id.freqhour);
			break;
		case 1000 * 60 * 60 * 24:
			rb = (RadioButton) view.findViewById(R.id.freqday);
			break;
		case -1:
			rb = (RadioButton) view.findViewById(R.id.freqdisplay);
			break;
		}

		rb.setChecked(true);

		// Likewise, an unknown source string leaves favourites checked.
		rb = (RadioButton) view.findViewById(R.id.sourcefavourites);

		if (source.equals("favorite"))
			rb = (RadioButton) view.findViewById(R.id.sourcefavourites);
		else if (source.equals("random"))
			rb = (RadioButton) view.findViewById(R.id.sourcerandom);
		else if (source.equals("sourcetop20"))
			rb = (RadioButton) view.findViewById(R.id.sourcetop20);

		rb.setChecked(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			remove();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		// Clearing the menu hides items from the activity or other fragments while this screen is
		// shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void show(Context context) {
		FrameLayout frame = ((FrameLayout) ((Activity) context)
				.findViewById(android.R.id.content));
		FragmentManager fm = ((FragmentActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(Integer.toString(frame.getId()));
		// add keeps the existing fragment in the frame below this one, unlike DetailFragment.show,
		// which replaces it.
		ft.add(frame.getId(), this).commit();
	}

	public void remove() {
		// Removes this fragment, then pops the back-stack entry recorded in show.
		getFragmentManager().beginTransaction().remove(this).commit();
		getFragmentManager().popBackStack();
		// Turns the Up arrow back off, undoing the change made in onCreateView.
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				false);
	}
}
