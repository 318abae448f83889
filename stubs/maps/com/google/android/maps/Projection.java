package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the maps library's Projection, not that library: places and the MapView's pixels, in
 * the Mercator projection of a world 256 pixels wide at zoom 0.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * (1 << mapView.zoom);
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360 * worldSize();
	}

	private double worldY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(in) - worldX(mapView.center) + mapView.getWidth() / 2);
		out.y = (int) Math.round(worldY(in) - worldY(mapView.center) + mapView.getHeight() / 2);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = worldX(mapView.center) + x - mapView.getWidth() / 2;
		double wy = worldY(mapView.center) + y - mapView.getHeight() / 2;
		double lng = wx / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
	}
}
