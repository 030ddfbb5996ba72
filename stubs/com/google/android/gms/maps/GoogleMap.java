// Stand-in for Google Maps (a renderer, not served here): the members the app calls; it draws no map.
// It keeps where the camera is and the markers added.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public CameraUpdate camera;
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public void animateCamera(CameraUpdate update) {
		// Moves at once here, with no animation.
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		markers.add(options);
		return new Marker(options.getPosition());
	}
}
