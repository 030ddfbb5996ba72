// Stand-in for Google Maps (a renderer, not served here): the members the app calls; it draws no map.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
