/*
 * Records a clip with the device's camera app, then asks for a file name and rejects names already
 * in the ViewVideo listing for the PageId extra. It uploads the recording through AddVideo under a
 * date-and-time-prefixed name before finishing. onCreate launches the capture only on a fresh
 * start, and onActivityResult drives the name popup. handleCameraVideo resolves the recording's
 * path, builds the name, encodes the file and sends it, with file_name linking the popup's submit
 * step to it.
 */
package se.zendatro.pingst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class VideoRecordingActivity extends Activity {

	/**
	 * Chosen in onCreate by platform level: FroyoAlbumDirFactory from API 8 on,
	 * BaseAlbumDirFactory before.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Request code tying the capture intent to the matching case in onActivityResult.
	 */
	private static final int ACTION_TAKE_VIDEO = 3;
	private static final String VIDEO_STORAGE_KEY = "viewvideo";
	private Uri mVideoUri;
	String videoPath, videoFileName, file_name;
	Bundle bundle;

	int screenWidth;
	int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.videorec);

		Display display = getWindowManager().getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		bundle = this.getIntent().getExtras();

		mVideoUri = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}
		// A non-null saved state means the activity is being recreated, for example after
		// rotation, and the capture was already started, so it is not launched again.
		if (savedInstanceState == null)
			dispatchTakeVideoIntent();

	}

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	private void dispatchTakeVideoIntent() {
		System.out.println("a.................");
		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		System.out.println("b.................");
		startActivityForResult(takeVideoIntent, ACTION_TAKE_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture is handled; a cancelled or failed recording leaves this
		// activity open with nothing further happening.
		switch (requestCode) {
		case ACTION_TAKE_VIDEO: {
			if (resultCode == RESULT_OK) {
				System.out.println("c1.................");
				final Dialog d = new Dialog(this);
				d.setContentView(R.layout.popup);
				d.setTitle("Ange filnamnet");
				d.setCanceledOnTouchOutside(false);
				d.show();
				System.out.println("d.................");
				Button submitButton = (Button) d
						.findViewById(R.id.submitButton);
				Button cancelButton = (Button) d
						.findViewById(R.id.cancelButton);
				final EditText fileNameTxtbox = (EditText) d
						.findViewById(R.id.fileNameTxtbox);
				submitButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// create url
						file_name = fileNameTxtbox.getText().toString();
						final String url = "http://www.app-backend.example/ipromotionnew/ButtonVideoList.aspx?PageId="
								+ bundle.getString("PageId")
								+ "&OrgId=296";

						// chk duplicate filename
						String duplicateFlag = "0";
						// get filenames from server
						AsyncTask<String, Void, String> task = new ViewVideo()
								.execute(url);
						// Same duplicate check as in VideoMenus: a blocking get on the listing
						// task, names taken after the first ~ with the extension removed, compared
						// ignoring case. Any failure leaves the flag as found so far.
						try {
							String videoToPlay[] = {};
							List<String> list = new ArrayList<String>();
							try {
								if (!task.get().equalsIgnoreCase("")) {
									videoToPlay = task.get().split(",");
								}

							} catch (Exception e) {

							}
							for (int i = 0; i < videoToPlay.length; i++) {
								String arr[] = videoToPlay[i].split("~");
								String Str = new String(arr[1]);
								int index = Str.lastIndexOf(".");
								Str = Str.substring(0, index);
								list.add(Str);
							}

							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).equalsIgnoreCase(file_name))
									duplicateFlag = "1";
							}

						} catch (Exception e) {

						}

						if (duplicateFlag.equalsIgnoreCase("0")) {
							// continue upload of video

							if (!file_name.equalsIgnoreCase("")) {

								try {
									System.out.println("c2.................");
									// The popup closes and a saved-name toast appears before the
									// upload starts; handleCameraVideo then reads data, the intent
									// this callback received.
									d.dismiss();
									System.out.println("c3.................");
									Toast.makeText(getBaseContext(),
											"Filnamn sparat.",
											Toast.LENGTH_SHORT).show();
									System.out.println("c4.................");
									handleCameraVideo(data);

								} catch (Exception e) {

									System.out.println("c5................."
											+ e);

									String f = e.getMessage();
								}

							} else
								ALERTMESSAGE("Ange ett filnamn.");

						} else if (duplicateFlag.equalsIgnoreCase("1")) {
							ALERTMESSAGE("Filnamn finns redan. Ange ett unikt filnamn.");
						}

					}
				});

				// Cancel ends the whole activity, so the recorded clip is not uploaded.
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VideoRecordingActivity.this.finish();

					}
				});
			}

			break;
		} // ACTION_TAKE_VIDEO

		} // switch
	}

	/**
	 * Builds the upload name as year_month_day_time~name.mp4 from the current clock and file_name,
	 * then reads the recording at the resolved path, Base64-encodes it and passes it to AddVideo.
	 * The activity shows a toast and finishes, without waiting for AddVideo, only when reading
	 * succeeds. An IOException is printed and the screen stays open.
	 */
	private void handleCameraVideo(Intent intent) {
		System.out.println("a1.............");

		videoPath = getRealPathFromURI(intent.getData());
		System.out.println("a2.............");
		System.out.println("a3.............");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1. No zero padding is added, so month and
		// day may be one or two digits.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int date = Calendar.getInstance().get(Calendar.DATE);
		// kk is the 1 to 24 hour field. The formatted text is cut at its first space, dropping the
		// zone, and colons become underscores, so 14:05:09 CET yields 14_05_09.
		DateFormat dateFormat = new SimpleDateFormat("kk:mm:ss z");
		Date date1 = new Date();
		String time = dateFormat.format(date1).split(" ")[0].replace(":", "_");
		videoFileName = year + "_" + month + "_" + date + "_" + time + "~"
				+ file_name + ".mp4";

		System.out.println("a4.............");
		System.out.println("a5.............");
		File file = new File(videoPath);
		try {
			System.out.println("a6.............");
			byte[] data = FileUtils.readFileToByteArray(file);
			System.out.println("a7.............");
			String strFile = Base64.encodeToString(data, Base64.DEFAULT);
			System.out.println("videoFileName....." + videoFileName);
			// Arguments in order: the upload endpoint, the constant 296, the page id, the encoded
			// file and the generated name.
			new AddVideo().execute(new String[] {
					"http://www.app-backend.example/ipromotionnew/VideoUploadService.aspx",
					"296", bundle.getString("PageId"), strFile,
					videoFileName });
			Toast.makeText(getBaseContext(), "Video överförts.",
					Toast.LENGTH_SHORT).show();
			VideoRecordingActivity.this.finish();
		} catch (IOException e) {
			System.out.println("exc 3 " + e);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores mVideoUri so onRestoreInstanceState can put it back after the activity is
		// recreated.
		outState.putParcelable(VIDEO_STORAGE_KEY, mVideoUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mVideoUri = savedInstanceState.getParcelable(VIDEO_STORAGE_KEY);
	}

	/**
	 * True when at least one activity can handle a plain intent with the given action, counting
	 * only activities that accept the default category.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Attaches the listener only when something can handle intentName. Otherwise it prefixes the
	 * button text with the cannot string and makes the button unclickable while leaving it
	 * visible.
	 */
	private void setBtnListenerOrDisable(Button btn, Button.OnClickListener onClickListener, String intentName) {
		if (isIntentAvailable(this, intentName)) {
			btn.setOnClickListener(onClickListener);
		} else {
			btn.setText(getText(R.string.cannot).toString() + " "
					+ btn.getText());
			btn.setClickable(false);
		}
	}

	/**
	 * Resolves a content URI to a file path through the media DATA column, which is the same
	 * column for images and videos. If the query fails, the column is missing or the cursor is
	 * null, the exception is caught and the URI's own path is returned.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = "";
	    try {
	       String[] proj = { MediaStore.Images.Media.DATA };
	       Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	       int column_index = cursor
	         .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	       cursor.moveToFirst();
	      path = cursor.getString(column_index);
	     } catch (Exception e) {
	      // fall back to the URI's own path
	      path = contentUri.getPath();
	     }
	    return path;
	}

	/**
	 * Same Warning dialog as in VideoMenus; it opens over the name popup, which stays up for
	 * another try.
	 */
	public void ALERTMESSAGE(String msg) {

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_icon)
				.setTitle("Warning")
				.setMessage(msg)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

	}
}
