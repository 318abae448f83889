package com.google.android.maps;

/**
 * Stand-in for the maps library's OverlayItem, not that library: a titled point of an ItemizedOverlay.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	/**
	 * The snippet is dropped, unlike the library, which keeps it.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
