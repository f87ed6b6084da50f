/* Stand-in for the Google Maps v1 add-on's MapView: a plain view (no tiles, no renderer) that
 * keeps its overlays, centre and zoom span, so a screen can open and its data can be read. */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	/**
	 * The spans are plain fields here, changed only by MapController; the add-on derives them from
	 * the view's size and zoom level.
	 */
	int latitudeSpan = 360000000;
	int longitudeSpan = 360000000;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latitudeSpan;
	}

	public int getLongitudeSpan() {
		return longitudeSpan;
	}
}
