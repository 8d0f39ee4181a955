// Stand-in for Google Play services' GooglePlayServicesUtil (Play services can't be had here). The
// location service here is the host's LocationManager, which is always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Location services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
