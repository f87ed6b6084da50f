/*
 * An empty public class with no fields or methods.
 */
package com.lanlero.android.ui.adapters;

public class GeocoderAdapter {
}
