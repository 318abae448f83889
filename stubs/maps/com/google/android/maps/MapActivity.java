package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the maps library's MapActivity, not that library: the activity a MapView lives in.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
