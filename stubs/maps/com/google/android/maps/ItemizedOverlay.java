/* Stand-in for the Google Maps v1 add-on's ItemizedOverlay: markers sharing one drawable. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are read from the items list here; the add-on's overlay gets them from createItem when
 * populate() runs.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	protected final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	public Drawable getMarker() {
		return defaultMarker;
	}

	public int size() {
		return items.size();
	}

	public Item getItem(int i) {
		return items.get(i);
	}
}
