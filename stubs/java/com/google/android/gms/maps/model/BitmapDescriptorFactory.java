// Stand-in for Google Maps' BitmapDescriptorFactory (the Maps library can't be had here).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
