// Stand-in for Google Maps (a renderer, not served here): the members the app calls; it draws no map.
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
