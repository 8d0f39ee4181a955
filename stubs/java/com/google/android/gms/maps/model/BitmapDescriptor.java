// Stand-in for Google Maps' BitmapDescriptor (the Maps library can't be had here): a marker icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
