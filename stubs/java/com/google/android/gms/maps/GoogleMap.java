// Stand-in for Google Maps' GoogleMap (the Maps library can't be had here). It draws no map: it
// keeps the camera, markers and listeners; its plain view lists the markers as rows (a tap is a
// marker tap), shows the open info window below them (a tap is an info-window tap), and a drag on
// it pans the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	final LinearLayout view;
	private final FrameLayout infoWindow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private float downX, downY;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new FrameLayout(context);
		view.addView(infoWindow);
		view.setOnTouchListener((v, e) -> {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				downX = e.getX();
				downY = e.getY();
			} else if (e.getAction() == MotionEvent.ACTION_UP && (e.getX() != downX || e.getY() != downY)) {
				// degrees per pixel at this zoom, for 256-dp world tiles
				double d = 360 / (256 * Math.pow(2, camera.zoom) * v.getResources().getDisplayMetrics().density);
				moveCamera(CameraUpdateFactory.newLatLng(new LatLng(camera.target.latitude + (e.getY() - downY) * d,
						camera.target.longitude - (e.getX() - downX) * d)));
			}
			return true;
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		// the plain view draws no location layer
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView row = new TextView(view.getContext());
		row.setText(marker.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResource(), 0, 0, 0);
		row.setOnClickListener(v -> {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
				showInfoWindow(marker);
		});
		view.addView(row, view.getChildCount() - 1);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (contents == null && infoWindowAdapter != null)
			contents = infoWindowAdapter.getInfoContents(marker);
		if (contents == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			contents = text;
		}
		infoWindow.removeAllViews();
		infoWindow.addView(contents);
		infoWindow.setOnClickListener(v -> {
			if (infoWindowClickListener != null)
				infoWindowClickListener.onInfoWindowClick(marker);
		});
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		// reported after the caller's code, as a map reports a change once it has drawn it
		final CameraPosition position = camera;
		handler.post(() -> {
			if (cameraChangeListener != null)
				cameraChangeListener.onCameraChange(position);
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
