/*
 * Reads stubs/server/places.tsv from the working directory and gives DeviceGeocoderShadow one
 * Address per tab-separated line, so reverse lookups near those coordinates find it.
 */
package com.lanlero.android.support;

import android.location.Address;

import com.lanlero.android.host.DeviceGeocoderShadow;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

/** Teaches the device's geocoder the real places the geocoder stand-in knows (places.tsv). */
public final class Places {

	private Places() {
	}

	public static void teachDevice() {
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/server/places.tsv"), StandardCharsets.UTF_8)) {
				String[] place = line.split("\t");
				// Columns are 1 latitude, 2 longitude and 3 full address. The locality is the
				// second-to-last comma part without digits, so "1 High St, 12345 Town, Land" gives
				// "Town".
				String[] parts = place[3].split(",\\s*");
				Address a = new Address(Locale.ENGLISH);
				a.setAddressLine(0, place[3]);
				a.setLocality(parts[parts.length - 2].replaceAll("[0-9]", "").trim());
				a.setLatitude(Double.parseDouble(place[1]));
				a.setLongitude(Double.parseDouble(place[2]));
				DeviceGeocoderShadow.know(a);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
