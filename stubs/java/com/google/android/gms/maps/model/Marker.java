// Stand-in for Google Maps' Marker (the Maps library can't be had here): a marker a GoogleMap keeps.
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	// for GoogleMap
	public int getIconResource() {
		return options.icon == null ? 0 : options.icon.resId;
	}
}
