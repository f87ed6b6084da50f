/* Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView. */
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	/**
	 * The centre moves at once, with no animation.
	 */
	public void animateTo(GeoPoint point) {
		map.center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		map.latitudeSpan = latSpanE6;
		map.longitudeSpan = lonSpanE6;
	}

	public boolean zoomIn() {
		return zoom(0.5);
	}

	public boolean zoomOut() {
		return zoom(2);
	}

	private boolean zoom(double factor) {
		map.latitudeSpan = (int) Math.max(1, map.latitudeSpan * factor);
		map.longitudeSpan = (int) Math.max(1, map.longitudeSpan * factor);
		return true;
	}
}
