// Stand-in for Vitamio's MediaController (Vitamio can't be had here): the host's MediaController.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
	public MediaController(Context context) {
		super(context);
	}
}
