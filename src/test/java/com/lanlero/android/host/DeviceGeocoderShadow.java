/*
 * Shadows every Geocoder with one list of known places shared across the JVM. Tests add to it
 * through know, Robolectric empties it through reset between tests, and any Geocoder answers
 * reverse lookups from it. Every access locks the class, so worker threads may look up while a
 * test adds places.
 */
package com.lanlero.android.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host repair: Robolectric's Geocoder answers only on the instance a run configured, while the app
 * makes a new Geocoder for every lookup. Here, as on a device, every Geocoder answers a reverse
 * lookup with the nearest place the device knows (within 20 km), or nothing.
 */
@Implements(Geocoder.class)
public class DeviceGeocoderShadow {

	private static final List<Address> places = new ArrayList<>();

	public static synchronized void know(Address place) {
		places.add(place);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		synchronized (DeviceGeocoderShadow.class) {
			Address nearest = null;
			// Straight-line distance in degrees must be under 0.2, about 22 km north to south; at
			// equal distance the place added first is kept.
			double best = 0.2;
			for (Address a : places) {
				double d = Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
				if (d < best) {
					best = d;
					nearest = a;
				}
			}
			// One address at most, whatever maxResults asks.
			return nearest == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(nearest));
		}
	}

	@Resetter
	public static synchronized void reset() {
		places.clear();
	}
}
