/*
 * Tests of adding a video to the Centrum page, page 33810. A video can be recorded through the
 * camera intent or picked through providers registered as "media" and "documents". It then has to
 * be named, with empty or taken names refused, and its bytes must reach ContentServer.videos, from
 * where it is listed and played. A test flows through the helpers in order: videoMenus opens the
 * menus, file writes a video into external storage, and the started intent is answered with its
 * URI. Then name fills in the dialog and submits, and App.await polls stored until the bytes
 * appear. AddVideo without a connection and VideoViewActivity's progress dialog are tested on
 * their own.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Test
	public void recordedVideoNeedsANewNameAndIsUploadedToThePage() throws Exception {
		Activity menus = videoMenus(ButtonListPageTest.open(App.forsamlingar(), "Pingstkyrkan Centrum"));
		File video = file("rec.mp4", "recorded");
		// The empty name is refused with an alert while the naming dialog stays usable, so the
		// same dialog is named again.
		Dialog naming = record(menus, video, "");
		assertEquals("Ange ett filnamn.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		name(naming, "Dop");
		// The upload is stored under a key ending "~Dop.mp4", and its bytes must equal the
		// recorded file's contents.
		assertArrayEquals("recorded".getBytes(), App.await(() -> stored("~Dop.mp4")));
		// Recording again under the same name must be refused as already taken.
		record(menus, video, "Dop");
		assertEquals("Filnamn finns redan. Ange ett unikt filnamn.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pickedVideoIsUploadedAndThePagesVideosPlayTheChosenOne() throws Exception {
		ButtonListPage page = ButtonListPageTest.open(App.forsamlingar(), "Pingstkyrkan Centrum");
		Activity menus = videoMenus(page);
		Robolectric.setupContentProvider(Gallery.class, "media");
		file("konsert.mp4", "picked");
		menus.findViewById(R.id.browseButton).performClick();
		Intent pick = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The last path segment, "konsert.mp4", names the file written above, which Gallery maps
		// to its path.
		shadowOf(menus).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/konsert.mp4")));
		name(ShadowDialog.getLatestDialog(), "Körövning");
		assertArrayEquals("picked".getBytes(), App.await(() -> stored("~Körövning.mp4")));
		page.findViewById(R.id.videoButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewVideo).performClick();
		// viewVideo opens an AlertDialog that lists the page's video names.
		ListView videos = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int row = 0;
		// Scans for the "Körövning" row. If it is missing, the scan runs past the end and the
		// adapter throws.
		while (!"Körövning".equals(videos.getAdapter().getItem(row)))
			row++;
		videos.performItemClick(null, row, row);
		Activity player = App.next();
		String playing = shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString();
		// The player's URI is fetched over HTTP, and its bytes must equal the picked file's
		// contents.
		assertArrayEquals("picked".getBytes(), IOUtils.toByteArray(new URL(playing)));
	}

	@Test
	public void uploadWithoutAConnectionAnswersEmpty() {
		assertEquals("", new AddVideo().doInBackground("http://127.0.0.1:1/ipromotionnew/VideoUploadService.aspx", "296", "33810", "cmVjb3JkZWQ=", "x~Utan nät.mp4"));
	}

	@Test
	public void pickedVideoWithoutAMediaStorePathIsUploadedFromItsFile() throws Exception {
		Activity menus = videoMenus(ButtonListPageTest.open(App.forsamlingar(), "Pingstkyrkan Centrum"));
		// Documents replaces Gallery's query so the DATA column is null, and the picked file must
		// then be read from its own URI.
		Robolectric.setupContentProvider(Documents.class, "documents");
		File video = file("fil.mp4", "from a file");
		menus.findViewById(R.id.browseButton).performClick();
		Intent pick = shadowOf(App.app()).getNextStartedActivity();
		shadowOf(menus).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		name(ShadowDialog.getLatestDialog(), "Från fil");
		assertArrayEquals("from a file".getBytes(), App.await(() -> stored("~Från fil.mp4")));
		menus.findViewById(R.id.browseButton).performClick();
		pick = shadowOf(App.app()).getNextStartedActivity();
		// This document URI has no path in its row. Submitting the name leaves the dialog showing,
		// and no upload follows.
		shadowOf(menus).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/document/video:7")));
		Dialog naming = ShadowDialog.getLatestDialog();
		name(naming, "Dokument");
		assertTrue(naming.isShowing());
	}

	@Test
	public void recorderRecreatedWhileTheCameraRecordsStartsItOnce() throws Exception {
		Activity menus = videoMenus(ButtonListPageTest.open(App.forsamlingar(), "Pingstkyrkan Centrum"));
		File video = file("vand.mp4", "turned");
		menus.findViewById(R.id.recordButton).performClick();
		App.next();
		Intent capture = shadowOf(App.app()).getNextStartedActivity();
		// Recreating the recorder while the camera intent is still open must not start a second
		// capture. The result is then delivered to the new instance, which must still upload.
		App.controller.recreate();
		assertNull(shadowOf(App.app()).getNextStartedActivity());
		shadowOf(App.controller.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		name(ShadowDialog.getLatestDialog(), "Vänd");
		assertArrayEquals("turned".getBytes(), App.await(() -> stored("~Vänd.mp4")));
	}

	@Test
	public void aNameWithADotIsFoundTaken() throws Exception {
		Activity menus = videoMenus(ButtonListPageTest.open(App.forsamlingar(), "Pingstkyrkan Centrum"));
		File video = file("dot.mp4", "dotted");
		// A name containing a dot is stored with the dot kept, and the same name is then refused
		// as taken.
		record(menus, video, "Sång 1.5");
		App.await(() -> stored("~Sång 1.5.mp4"));
		record(menus, video, "Sång 1.5");
		assertEquals("Filnamn finns redan. Ange ett unikt filnamn.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aVideoThatCannotBePlayedEndsTheBuffering() {
		Intent intent = new Intent(App.app(), VideoViewActivity.class).putExtra("VideoPathUrl", "http://www.app-backend.example/ipromotionnew/ButtonVideos/x~Saknas.mp4");
		VideoViewActivity player = App.launch(VideoViewActivity.class, intent);
		// The progress dialog is showing from launch.
		assertTrue(player.pDialog.isShowing());
		// Calls the VideoView's error listener directly with MEDIA_ERROR_UNKNOWN, after which the
		// progress dialog must be gone.
		shadowOf((VideoView) player.findViewById(R.id.video)).getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(player.pDialog.isShowing());
	}

	/** Opens the page's video menu and its first choice, VideoMenus. */
	static Activity videoMenus(ButtonListPage page) {
		// videoButton opens the dialog, whose recordNewVideo entry starts the VideoMenus activity
		// returned here.
		page.findViewById(R.id.videoButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.recordNewVideo).performClick();
		return App.next();
	}

	/** Records: the camera answers with this file, then the name is given; returns the naming dialog. */
	static Dialog record(Activity menus, File video, String name) {
		// recordButton starts a recorder activity, and that activity starts the
		// ACTION_VIDEO_CAPTURE intent answered below.
		menus.findViewById(R.id.recordButton).performClick();
		Activity rec = App.next();
		Intent capture = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		// The latest dialog after the result is the naming dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		name(d, name);
		return d;
	}

	static void name(Dialog d, String name) {
		((EditText) d.findViewById(R.id.fileNameTxtbox)).setText(name);
		// Submits whatever text was set, including an empty string.
		d.findViewById(R.id.submitButton).performClick();
	}

	static File file(String name, String content) throws Exception {
		// External storage is where Gallery looks up a file by the URI's last segment.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileUtils.writeStringToFile(f, content, "UTF-8");
		return f;
	}

	/** The bytes the content stand-in stored for page 33810 under a file name ending so, or null. */
	static byte[] stored(String ending) throws Exception {
		// Uploads are kept per "296/33810" and then by file name. A page with no uploads gives an
		// empty map, so this returns null. Keys are matched by suffix because they carry more
		// before the "~".
		for (Map.Entry<String, byte[]> e : ContentServer.videos.getOrDefault("296/33810", Collections.emptyMap()).entrySet())
			if (e.getKey().endsWith(ending))
				return e.getValue();
		return null;
	}

	/** A documents provider: its rows have no file path. */
	public static class Documents extends Gallery {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			// A single row whose DATA value is null.
			c.addRow(new Object[] { null });
			return c;
		}
	}

	/** The host's media store: a video's row holds the path of its file in external storage. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			c.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment()).getPath() });
			return c;
		}

		public String getType(Uri uri) {
			// Every URI is reported as video/mp4.
			return "video/mp4";
		}

		/**
		 * Insert, delete and update change nothing.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
