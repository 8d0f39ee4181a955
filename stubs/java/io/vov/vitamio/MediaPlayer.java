// Stand-in for Vitamio's MediaPlayer (Vitamio can't be had here): hands on to the host's
// android.media.MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mediaPlayer);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public void setPlaybackSpeed(float speed) {
		// the host's player takes a speed from API 23
		if (Build.VERSION.SDK_INT >= 23)
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}
}
