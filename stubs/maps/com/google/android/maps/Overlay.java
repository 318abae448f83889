package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for the maps library's Overlay, not that library: a layer a MapView draws over the map
 * and offers each tap.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** True when the tap was used; the MapView then offers it to no other overlay. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
