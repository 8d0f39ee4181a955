package se.zendatro.pingst;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen player for a single stream whose URL arrives in the "VideoPathUrl" extra, showing a
 * blocking buffering dialog until Vitamio has prepared it or reports an error.
 */
public class VideoViewActivity extends Activity {

	private VideoView mVideoView;
	private String path;
	Bundle bundle;
	VideoView videoview;
	ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before super.onCreate and setContentView, otherwise
		// Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);

		// Stops setup when the Vitamio native libraries are not ready yet; the layout is never set
		// in that case.
		if (!LibsChecker.checkVitamioLibs(this))
			return;

		setContentView(R.layout.videoview_main);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Buffring...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

		mVideoView = (VideoView) findViewById(R.id.video);
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
		bundle = this.getIntent().getExtras();

		// The URL part after "~" may contain spaces that must be encoded
		String[] strarr = bundle.getString("VideoPathUrl").split("~");
		// The URL must contain "~", or strarr[1] throws; only the text between the first and
		// second "~" is kept.
		String tempStr = strarr[1].replace(" ", "%20");
		String replacedString = (strarr[0] + "~" + tempStr);
		path = replacedString;
		if (path != "") {
			mVideoView.setVideoURI(Uri.parse(path));
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							// Starting here rather than right after setVideoURI waits for
							// buffering, so the dialog is dismissed only once playback can begin.
							mVideoView.start();
							mediaPlayer.setPlaybackSpeed(1.0f);
							pDialog.dismiss();
						}
					});
			mVideoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// the player still shows its error message
							pDialog.dismiss();
							return false;
						}
					});

		}
	}
}
