/*
 * Offers three full-width buttons: record a new clip in VideoRecordingActivity, pick an existing
 * file to upload, or exit. A picked file comes back through onActivityResult, which asks for a
 * name in a popup dialog. It checks that name against the names the ViewVideo listing returns for
 * the videoPageId extra, then reads the file, Base64-encodes it and hands it with a timestamped
 * name to AddVideo. The file_name and galleryVideo fields carry state between the submit
 * listener's steps.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class VideoMenus extends Activity {

	/**
	 * Never assigned, so it keeps Java's default 0; the same value is used as the picker request
	 * code and checked in onActivityResult.
	 */
	int RESULT_LOAD_IMAGE;
	Bundle bundle;
	int screenWidth;
	int screenHeight;
	String file_name, galleryVideoPath, galleryVideoFilename;

	CommonClass commonclass = new CommonClass();

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_menus);

		bundle = this.getIntent().getExtras();

		Display display = getWindowManager().getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		final Button recordButton = (Button) findViewById(R.id.recordButton);
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xFFFF0000, getResources().getColor(R.color.Crimson) });
		recordButton.setBackgroundDrawable(gd1);
		recordButton.bringToFront();

		// Each button is the screen width less 80 pixels wide and a tenth of the screen height
		// tall; on a 720x1280 display that is 640x128.
		LayoutParams vp = new LayoutParams(screenWidth - 80,
				(screenHeight / 10));
		recordButton.setLayoutParams(vp);

		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(VideoMenus.this,
						VideoRecordingActivity.class);
				Bundle bundle1 = new Bundle();
				// The page id arrives here as videoPageId but is passed on under the key PageId,
				// which VideoRecordingActivity reads.
				bundle1.putString("PageId", bundle.getString("videoPageId"));
				intent3.putExtras(bundle1);
				startActivity(intent3);
			}
		});

		final Button browseButton = (Button) findViewById(R.id.browseButton);
		GradientDrawable gd111 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xFFFF0000, getResources().getColor(R.color.Crimson) });
		browseButton.setBackgroundDrawable(gd111);
		browseButton.bringToFront();

		LayoutParams vp1 = new LayoutParams(screenWidth - 80,
				(screenHeight / 10));
		browseButton.setLayoutParams(vp1);

		browseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Open Gallery
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.setType("*/*");
					
					startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (Exception e) {
					String f = e.getMessage();

				}

			}
		});

		final Button exitButton = (Button) findViewById(R.id.exitButton);
		GradientDrawable gd1111 = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xFFFF0000, getResources().getColor(R.color.Crimson) });
		exitButton.setBackgroundDrawable(gd1111);
		exitButton.bringToFront();

		LayoutParams vp111 = new LayoutParams(screenWidth - 80,
				(screenHeight / 10));
		exitButton.setLayoutParams(vp111);

		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				VideoMenus.this.finish();

			}
		});

	}

	/**
	 * Shows msg in a dialog titled Warning whose Ok button only cancels it; callers leave the name
	 * popup open behind it for another try.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for a successful pick that returned an intent; a cancelled picker changes
		// nothing.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {

			Uri selectedVideo = data.getData();
			
			final Dialog d = new Dialog(this);
			d.setContentView(R.layout.popup);
			d.setTitle("Ange filnamnet.");
			d.setCanceledOnTouchOutside(false);
			d.show();

			Button submitButton = (Button) d.findViewById(R.id.submitButton);
			Button cancelButton = (Button) d.findViewById(R.id.cancelButton);
			final EditText fileNameTxtbox = (EditText) d
					.findViewById(R.id.fileNameTxtbox);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// create url
					file_name = fileNameTxtbox.getText().toString();
					final String url = "http://www.app-backend.example/ipromotionnew/ButtonVideoList.aspx?PageId="
							+ bundle.getString("videoPageId")
							+ "&OrgId=296";

					// chk duplicate filename
					String duplicateFlag = "0";
					// get filenames from server
					AsyncTask<String, Void, String> task = new ViewVideo()
							.execute(url);
					// task.get() blocks this click handler until the listing request ends. A
					// failure or an empty reply leaves videoToPlay empty, so no name counts as a
					// duplicate.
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
							// Each listing entry is read as prefix~name.ext: the text after the
							// first ~ loses everything from its last dot, so x~Holiday.mp4 gives
							// Holiday. An entry lacking ~ or a dot throws, and the outer catch
							// ends the check with the flag as set so far.
							String arr[] = videoToPlay[i].split("~");
							String Str = new String(arr[1]);
							int index = Str.lastIndexOf(".");
							Str = Str.substring(0, index);
							list.add(Str);
						}

						for (int i = 0; i < list.size(); i++) {
							// Matching ignores case, so Holiday and holiday collide.
							if (list.get(i).equalsIgnoreCase(file_name))
								duplicateFlag = "1";
						}

					} catch (Exception e) {

					}

					if (duplicateFlag.equalsIgnoreCase("0")) {

						if (!file_name.equalsIgnoreCase("")) {

							 
					        // The media provider's DATA column holds the stored file's path, which
					        // the File below needs.
					        String[] filePathColumn = {MediaStore.Video.Media.DATA};
					         
					        try {
					        Cursor cursor = getContentResolver().query(selectedVideo,
					                filePathColumn, null, null, null);
					        cursor.moveToFirst();
					 
					        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					        galleryVideoPath = cursor.getString(columnIndex);
					        cursor.close();
					        } catch (Exception e) {
					        	galleryVideoPath = null;
					        }
					        // fall back to the URI's own path
					        if (galleryVideoPath == null)
					        	galleryVideoPath = selectedVideo.getPath();
							
							Date date = new Date();
							// Date.toString with spaces and colons turned into underscores, then
							// ~, the typed name and .mp4. This puts the name after a ~, the layout
							// the duplicate check parses from the listing.
							galleryVideoFilename = date.toString()
									.replace(" ", "_").replace(":", "_")
									+ "~" + file_name+".mp4";

							File file  = new File(galleryVideoPath);
							try {
			                    // The whole file is held in memory twice, as bytes and as Base64
			                    // text, before it is handed on.
			                    byte[] data = FileUtils.readFileToByteArray(file);
			                    String strFile = Base64.encodeToString(data, Base64.DEFAULT);
			                    // AddVideo receives, in order: the upload endpoint, the constant
			                    // 296, the page id, the encoded file and the generated name.
			                    new AddVideo().execute(new String[] {
			                    		"http://www.app-backend.example/ipromotionnew/VideoUploadService.aspx",
			                    		"296", bundle.getString("videoPageId"), strFile, galleryVideoFilename });
			                    // Dismissal and the toast do not wait for any outcome from
			                    // AddVideo; an IOException while reading skips both and leaves the
			                    // popup open.
			                    d.dismiss();
								Toast.makeText(getBaseContext(), "Video överförts.", Toast.LENGTH_SHORT).show();
			                } catch (IOException e) {
			                    e.printStackTrace();
			                }

						} else
							ALERTMESSAGE("Ange ett filnamn.");

					} else if (duplicateFlag.equalsIgnoreCase("1")) {
						ALERTMESSAGE("Filnamn finns redan. Ange ett unikt filnamn.");
					}

				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cancel only closes the popup; this menu stays open for another choice.
					d.dismiss();

				}
			});
		}

	}

}
