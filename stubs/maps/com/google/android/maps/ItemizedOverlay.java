package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's ItemizedOverlay, not that library: the items a subclass creates,
 * each with the default marker over its point; a tap on a marker goes to onTap(index). It draws
 * nothing itself.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private volatile List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre stands on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items from createItem, after the subclass changed them. */
	protected final void populate() {
		List<Item> created = new ArrayList<Item>();
		for (int i = 0, n = size(); i < n; i++) {
			created.add(createItem(i));
		}
		items = created;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(tapped, null);
		Point point = new Point();
		List<Item> shown = items;
		for (int i = 0; i < shown.size(); i++) {
			mapView.getProjection().toPixels(shown.get(i).getPoint(), point);
			Rect bounds = new Rect(defaultMarker.getBounds());
			bounds.offset(point.x, point.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
