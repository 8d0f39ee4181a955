/*
 * Tests of starting the app through Welcome: the local StartPage table it creates, the screen the
 * organisation's StartPageId opens, and the warning shown without a network.
 * startPageOpensByItsType rewrites stubs/server/data/296.json on disk with each start page id in
 * turn. Its finally block restores the file's bytes, its modification time and the static
 * CommonClass page lists, so later tests see the content unchanged.
 */
package se.zendatro.pingst;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Test
	public void startCreatesTablesAndOpensTheOrganisationsStartPage() {
		Activity page = App.start();
		// Opening the database by the same name reaches the tables the start created.
		SQLiteDatabase db = page.openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
		c.moveToFirst();
		// With no start page saved, the first row's STARTPAGEID is "0", and the start opens
		// ListPage 33795 from the served content.
		assertEquals("0", c.getString(0));
		c.close();
		assertTrue(page instanceof ListPage);
		assertEquals("33795", page.getIntent().getStringExtra("ListId"));
	}

	@Test
	public void startPageOpensByItsType() throws Exception {
		Path org = Paths.get("stubs/server/data/296.json");
		byte[] json = Files.readAllBytes(org);
		FileTime time = Files.getLastModifiedTime(org);
		// a new process: no list has gathered the congregations yet
		List<String> ids = new ArrayList<String>(CommonClass.pageidArray), names = new ArrayList<String>(CommonClass.pagenameArray);
		CommonClass.pageidArray.clear();
		CommonClass.pagenameArray.clear();
		try {
			// Start page 33792 must open FiveNarmaste with five rows, the first being Centrum at
			// 0.4 km. Then 33793 must open a DetailPage, and 33796 a WebPage loading
			// /pages/webb.html.
			Activity five = startAt(org, json, "33792");
			assertEquals(FiveNarmaste.class, five.getClass());
			App.await(() -> ((ListView) five.findViewById(R.id.list)).getCount() == 5);
			assertTrue(FiveNarmasteTest.rows(five).get(0).startsWith("Pingstkyrkan Centrum|0.4 km"));
			assertEquals(DetailPage.class, startAt(org, json, "33793").getClass());
			Activity web = startAt(org, json, "33796");
			App.await(() -> shadowOf((WebView) web.findViewById(R.id.webpageview)).getLastLoadedUrl());
			assertTrue(shadowOf((WebView) web.findViewById(R.id.webpageview)).getLastLoadedUrl().endsWith("/pages/webb.html"));
		} finally {
			// The original modification time is restored together with the bytes, since other
			// tests compare against it.
			Files.write(org, json);
			Files.setLastModifiedTime(org, time);
			CommonClass.pageidArray.clear();
			CommonClass.pageidArray.addAll(ids);
			CommonClass.pagenameArray.clear();
			CommonClass.pagenameArray.addAll(names);
		}
	}

	private static Activity startAt(Path org, byte[] json, String startPageId) throws Exception {
		// Replaces only the exact default entry, "StartPageId":"33795". Each call starts again
		// from the original bytes, so one replacement never builds on another.
		Files.write(org, new String(json, UTF_8).replace("\"StartPageId\":\"33795\"", "\"StartPageId\":\"" + startPageId + "\"").getBytes(UTF_8));
		return App.start();
	}

	@Test
	public void withoutNetworkWelcomeWarns() {
		// No active network at launch, so Welcome shows the "Varning" alert.
		shadowOf((ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		App.launch(Welcome.class, new Intent(App.app(), Welcome.class));
		assertEquals("Varning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void theNetworkComingBackAfterWelcomeWarnedLetsItStartResumeAndPause() {
		ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Only create runs while offline. The network then comes back before start, resume, pause
		// and stop run, and these must complete without throwing.
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class, new Intent(App.app(), Welcome.class)).create();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		welcome.start().resume().pause().stop();
		// The warning from create remains the latest alert.
		assertEquals("Varning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
