// Stand-in for Vitamio's LibsChecker (Vitamio can't be had here): the host's player needs no
// native libraries to be unpacked, so they are always ready.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
