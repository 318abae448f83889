package com.solsalio.Public;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Icons fetched once by URL and kept for the run. Called on a worker thread.
 */
public class DrawableCache {
	private static final Map<String, Drawable> drawables = new HashMap<String, Drawable>();

	/**
	 * The icon at url, or null when there is no url or it cannot be fetched.
	 */
	public static Drawable getDrawable(String url) {
		if (url == null)
			return null;
		// The lock covers only the map, not the fetch. Two threads may fetch the same url, and the
		// later put wins.
		synchronized (drawables) {
			if (drawables.containsKey(url))
				return drawables.get(url);
		}
		// Any exception, including a malformed url, makes the result null.
		try {
			InputStream in = new URL(url).openStream();
			Drawable d = Drawable.createFromStream(in, url);
			in.close();
			// A failed decode is not cached, so a later call tries again.
			if (d != null) {
				synchronized (drawables) {
					drawables.put(url, d);
				}
			}
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
