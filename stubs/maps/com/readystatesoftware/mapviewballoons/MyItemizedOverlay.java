/* Stand-in for the map balloons library's overlay: markers on a MapView, no balloon drawing. */
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private final MapView mapView;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
	}

	/**
	 * Unlike the Maps add-on's ItemizedOverlay, where a subclass must call populate() before added
	 * items are drawn, no populate step follows here.
	 */
	public void addOverlay(OverlayItem overlay) {
		items.add(overlay);
	}
}
