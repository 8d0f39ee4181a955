// Stand-in for Google Play services' LocationClient (Play services can't be had here): hands on
// to the host's android.location.LocationManager, GPS for high accuracy, else the network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		callbacks.onConnected(null);
	}

	public Location getLastLocation() {
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		android.location.LocationListener hostListener = listeners.get(listener);
		if (hostListener == null) {
			hostListener = listener::onLocationChanged;
			listeners.put(listener, hostListener);
		}
		manager.requestLocationUpdates(request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, request.interval, 0, hostListener);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener hostListener = listeners.remove(listener);
		if (hostListener != null)
			manager.removeUpdates(hostListener);
	}
}
