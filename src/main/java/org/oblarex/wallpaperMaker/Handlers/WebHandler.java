package org.oblarex.wallpaperMaker.Handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.oblarex.wallpaperMaker.Model.PatternItem;
import org.oblarex.wallpaperMaker.R;

/**
 * Talks to the pattern web service at the address in R.string.pattern_service_url. It answers
 * "top20" and "random" with JSON lists of name, author and image url. Every method answers null
 * or an empty list when the service can't be reached or answers nothing usable.
 */
public class WebHandler {

	private String serviceUrl;

	private WebHandler(Context context) {
		serviceUrl = context.getString(R.string.pattern_service_url);
		// The screens and receivers call the service on the main thread.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}

	public static WebHandler getInstance(Context context) {
		return new WebHandler(context);
	}

	/** The patterns of a list of the service ("top20" or "random"), bitmaps fetched. */
	public List<PatternItem> getPatterns(String list) {
		List<PatternItem> patterns = readList(list);
		for (PatternItem pattern : patterns)
			pattern.bitmap = fetchBitmap(pattern.url);
		return patterns;
	}

	public PatternItem LookupForRandomPatternItem() {
		return lookup("random");
	}

	public PatternItem LookupForTop20PatternItem() {
		return lookup("top20");
	}

	public Bitmap fetchBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.w("WebHandler", "No image from " + url, e);
			return null;
		}
	}

	/** One pattern of the list picked at random, with its bitmap. */
	private PatternItem lookup(String list) {
		List<PatternItem> patterns = readList(list);
		if (patterns.isEmpty())
			return null;
		PatternItem pattern = patterns.get(new Random().nextInt(patterns.size()));
		pattern.bitmap = fetchBitmap(pattern.url);
		return pattern.bitmap == null ? null : pattern;
	}

	private List<PatternItem> readList(String list) {
		List<PatternItem> patterns = new ArrayList<PatternItem>();
		try {
			InputStream in = new URL(serviceUrl + list).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			JSONArray array = new JSONArray(body.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				patterns.add(new PatternItem(o.getString("name"), o.getString("author"), o.getString("url"), null));
			}
		} catch (IOException e) {
			Log.w("WebHandler", "The pattern service did not answer", e);
		} catch (JSONException e) {
			Log.w("WebHandler", "The pattern service answered no list", e);
		}
		return patterns;
	}
}
