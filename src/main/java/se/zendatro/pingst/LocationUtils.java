/*
 * Formats a location as latitude and longitude joined by a comma, each with %f's six decimals.
 */
package se.zendatro.pingst;

import android.content.Context;
import android.location.Location;

public class LocationUtils {

	public static String getLatLng(Context context, Location location) {
		return String.format("%f,%f", location.getLatitude(), location.getLongitude());
	}
}
