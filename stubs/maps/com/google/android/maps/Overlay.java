/* Stand-in for the Google Maps v1 add-on's Overlay: something drawn over a MapView. No renderer. */
package com.google.android.maps;

/**
 * Empty here, unlike the Maps add-on's Overlay, which has draw and onTap methods to override.
 */
public abstract class Overlay {
}
