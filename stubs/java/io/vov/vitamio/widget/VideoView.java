// Stand-in for Vitamio's VideoView (Vitamio can't be had here): the host's VideoView, which can
// also stretch the video over the whole view.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	private boolean stretch;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// aspectRatio is the video's own when 0; a stretched video ignores it
	public void setVideoLayout(int layout, float aspectRatio) {
		stretch = layout == VIDEO_LAYOUT_STRETCH;
		requestLayout();
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(player -> listener.onPrepared(new MediaPlayer(player)));
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		super.setOnErrorListener((player, what, extra) -> listener.onError(new MediaPlayer(player), what, extra));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (stretch)
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
