/*
 * Shows two coincidence points on a map, an origin marker and a destination marker. onCreate reads
 * the two WS_Coincidence objects from the intent extras when present and calls buildMapView.
 * buildMapView converts their coordinates to GeoPoints and adds one balloon overlay for each. It
 * then centres the map on both points with Util.centerMap and wires the zoom buttons to the map
 * controller.
 */
package com.lanlero.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ZoomControls;

import com.lanlero.android.R;
import com.lanlero.android.utils.Util;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.MyItemizedOverlay;

import pelvodex.client.vo.WS_Coincidence;

import java.util.List;

public class MapViewActivity extends MapActivity {
	
	ProgressDialog dialog = null;
	
	WS_Coincidence originCoincidence = null;
	WS_Coincidence destinationCoincidence = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		Intent i = getIntent();
    	// Each extra is read separately; a missing key leaves that coincidence null.
    	if (i.getExtras() != null && i.getExtras().containsKey(getString(R.string.PARAMETER_COINCIDENCE_ORIGIN))) 
    		originCoincidence = (WS_Coincidence)i.getExtras().getSerializable(getString(R.string.PARAMETER_COINCIDENCE_ORIGIN));
    	if (i.getExtras() != null && i.getExtras().containsKey(getString(R.string.PARAMETER_COINCIDENCE_DESTINATION))) 
    		destinationCoincidence = (WS_Coincidence)i.getExtras().getSerializable(getString(R.string.PARAMETER_COINCIDENCE_DESTINATION));
		buildMapView();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void buildMapView() {
		// Any exception here, such as a null coincidence when an extra was absent, is printed and
		// the rest of the setup is skipped. The map is then left without markers or zoom handlers.
		try {
			MapView mapView = (MapView)findViewById(R.id.map_view_map);
	        List<Overlay> mapOverlays = mapView.getOverlays();
	        
	        Double latOrigin = originCoincidence.getOrigenLat();
	        Double lonOrigin = originCoincidence.getOrigenLon();
	        // Both points use getOrigenLat and getOrigenLon, one pair taken from each coincidence.
	        Double latDestination = destinationCoincidence.getOrigenLat();
	        Double lonDestination = destinationCoincidence.getOrigenLon();
	        
	        // GeoPoint takes integer microdegrees. A latitude of 41.3874 becomes 41387400, and the
	        // cast truncates any further decimals toward zero.
	        GeoPoint pointOrigin = new GeoPoint(
	        		(int)(latOrigin * 1E6),
	        		(int)(lonOrigin * 1E6));
	        
	        GeoPoint pointDestination = new GeoPoint(
	        		(int)(latDestination * 1E6),
	        		(int)(lonDestination * 1E6));
	        
	     // Draw origin point
	        Drawable drawable = this.getResources().getDrawable(R.drawable.balloon_green);
	        // Each marker gets its own overlay so the two can use different drawables: green for
	        // the origin, red for the destination.
	        MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(drawable, mapView);
	       
	        OverlayItem overlayitem = new OverlayItem(pointOrigin, "", "");

	        itemizedOverlay.addOverlay(overlayitem);
	        
	        mapOverlays.add(itemizedOverlay);
	        
	     // Draw destination point
	        drawable = this.getResources().getDrawable(R.drawable.balloon_red);
	        MyItemizedOverlay itemizedOverlay1 = new MyItemizedOverlay(drawable, mapView);
	       
	        OverlayItem overlayitem1 = new OverlayItem(pointDestination, "", "");

	        itemizedOverlay1.addOverlay(overlayitem1);
	        
	        mapOverlays.add(itemizedOverlay1);
	        
	        Util.centerMap(latOrigin, latDestination, lonOrigin, lonDestination, mapView);
	        
	        //Setup the zoom controls
	        final MapView zoomMapView = mapView;
	        final ZoomControls zoomControls = (ZoomControls)findViewById(R.id.map_view_zoomcontrols);
	        zoomControls.setOnZoomInClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				 zoomMapView.getController().zoomIn();
	    			}
	    	});
	        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				 zoomMapView.getController().zoomOut();
	    			}
	    	});
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
