/*
 * Checks the feed lists (the Läs online tab and a congregation's news page) and the calendar. It
 * covers row order and dates, thumbnail sizes, pull-to-refresh, audio items and the pages that
 * items open. rows() polls until a list shows any text, because the lists fill only after their
 * data arrives. pullWithFeedChanged edits a feed file on disk, pulls the list, runs a check and
 * then restores the file's bytes and modification time in a finally block, even if the check
 * fails. Other tests edit the server's JSON through ContentServer.edits instead.
 */
package se.zendatro.pingst;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.ContentServer;

/** Read-online feeds (a tab's list, a congregation's ChildListPage) and the calendar page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	@After
	public void clean() {
		App.clear();
	}

	private static String rows(Activity a) {
		// The lambda returns null while the list shows no text, so App.await keeps polling. An
		// empty list never counts as loaded.
		return App.await(() -> {
			String s = App.texts(a.findViewById(R.id.list));
			return s.isEmpty() ? null : s;
		});
	}

	private static int iconWidth(Activity a, int row) {
		// Reads the width of the bitmap behind a row's thumbnail. Different widths show that each
		// row got its own image.
		View icon = ((ListView) a.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.listimageView1);
		return ((BitmapDrawable) icon.getBackground()).getBitmap().getWidth();
	}

	/** Pulls the list down while the server's feed file has a text changed, runs the check, then puts the file back. */
	private static void pullWithFeedChanged(Activity feed, String rss, String from, String to, Runnable check) throws Exception {
		Path file = Paths.get("stubs/server/data/rss", rss);
		byte[] xml = Files.readAllBytes(file);
		// The modification time is saved with the bytes, so the restored file looks unchanged to
		// later tests.
		FileTime time = Files.getLastModifiedTime(file);
		try {
			// Only the given text is replaced, decoded and re-encoded as UTF-8. The rest of the
			// XML stays byte for byte the same apart from that replacement.
			Files.write(file, new String(xml, UTF_8).replace(from, to).getBytes(UTF_8));
			App.pull(feed.findViewById(R.id.list));
			check.run();
		} finally {
			Files.write(file, xml);
			Files.setLastModifiedTime(file, time);
		}
	}

	private static Activity openCentrumFeed() {
		App.tap(App.forsamlingar(), "Pingstkyrkan Centrum");
		App.tap(App.next(), "Nyheter");
		return App.next();
	}

	@Test
	public void readOnlineTabListsNewestFirstWithDatesAndThumbnailsAndOpensAnItemsText() {
		App.tap(App.start(), "Läs online");
		Activity feed = App.next();
		// Rows show the title and then the date, newest first: the 2024-05-10 issue comes before
		// the 2024-04-15 issue.
		assertEquals("Tidningen nr 2\n2024-05-10 08:00\nTidningen nr 1\n2024-04-15 08:00\n", rows(feed));
		// Thumbnails of 24 and 48 pixels wide show that row 0 and row 1 loaded different image
		// files.
		assertEquals(24, iconWidth(feed, 0));
		assertEquals(48, iconWidth(feed, 1));
		App.tap(feed, "Tidningen nr 2");
		Activity item = App.next();
		assertTrue(item instanceof SubPageDetails);
		assertTrue(App.web(item, R.id.webView2).contains("<p>Tema: <b>församlingen i vardagen</b>.</p>"));
	}

	@Test
	public void pullingTheReadOnlineListFetchesTheFeedAgain() throws Exception {
		App.tap(App.start(), "Läs online");
		Activity feed = App.next();
		rows(feed);
		// The check reads App.next(), the page that the pull opened, and expects the renamed item
		// as its first row.
		pullWithFeedChanged(feed, "39815.xml", "Tidningen nr 2", "Tidningen nr 3", () -> assertTrue(rows(App.next()).startsWith("Tidningen nr 3\n")));
		// again, so that the app's copy of the feed is the sample's for the other tests
		App.pull(App.controller.get().findViewById(R.id.list));
		// With the file restored, the second pull must bring back the original first row.
		assertTrue(rows(App.next()).startsWith("Tidningen nr 2\n"));
	}

	@Test
	public void pullingACongregationFeedFetchesItAgain() throws Exception {
		Activity feed = openCentrumFeed();
		rows(feed);
		// The congregation feed is read on the same activity. The check waits until its rows show
		// the renamed item.
		pullWithFeedChanged(feed, "33841.xml", "Pingstfest", "Sommarfest", () -> App.await(() -> rows(feed).contains("Välkommen på Sommarfest\n")));
	}

	@Test
	public void congregationFeedListsNewestFirstWithDatesAndOpensAnItemsText() {
		Activity feed = openCentrumFeed();
		assertTrue(feed instanceof ChildListPage);
		// Three items in date order: 2024-05-19 12:00, then 05-18, then 05-12.
		assertEquals("Kollekt till barnverksamheten\n2024-05-19 12:00\nVälkommen på Pingstfest\n2024-05-18 10:00\nPredikan\n2024-05-12 11:00\n", rows(feed));
		App.tap(feed, "Välkommen på Pingstfest");
		assertTrue(App.web(App.next(), R.id.webView2).contains("Fest i kyrkan på pingstdagen."));
	}

	@Test
	public void aFeedItemWithAudioPlaysItAndATapAgainStopsIt() {
		DataSource sermon = DataSource.toDataSource("http://www.cms-host.example/ipromotionnew/app_images/predikan.mp3");
		// Gives the mp3 URL a duration of 60000 ms and no preparation delay. Without registered
		// media info, ShadowMediaPlayer cannot prepare that source.
		ShadowMediaPlayer.addMediaInfo(sermon, new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity feed = openCentrumFeed();
		rows(feed);
		App.tap(feed, "Predikan");
		// mPlayer is a static field of ChildListPage, so its state is read from the class. The
		// first tap starts playback of that URL, and a second tap on the same row stops it.
		assertTrue(ChildListPage.mPlayer.isPlaying());
		assertEquals(sermon, shadowOf(ChildListPage.mPlayer).getDataSource());
		App.tap(feed, "Predikan");
		assertFalse(ChildListPage.mPlayer.isPlaying());
	}

	@Test
	public void calendarListsItsEventsAndAnEventShowsTitlePlaceTimesAndDescription() {
		App.tap(App.start(), "Mer");
		App.tap(App.next(), "Kalender");
		Activity calendar = App.next();
		String rows = rows(calendar);
		assertTrue(rows, rows.contains("Gudstjänst\n") && rows.contains("Bönemöte\n") && rows.contains("Församlingsdag\n"));
		App.tap(calendar, "Gudstjänst");
		Activity event = App.next();
		// The event page joins title, place, day with time range and description, separated by
		// double <br>.
		assertEquals("Gudstjänst<br><br>Pingstkyrkan Centrum<br><br>söndag 2 juni 11:00 - 12:30<br><br>Söndagens gudstjänst med nattvard.", App.web(event, R.id.webView2));
		App.tap(event, "Tillbaka");
		App.tap(calendar, "Församlingsdag");
		// An all-day event shows heldag in place of a time range.
		assertEquals("Församlingsdag<br><br>Utegården<br><br>lördag 8 juni heldag<br><br>Hela dagen tillsammans, ta med picknick.", App.web(App.next(), R.id.webView2));
	}

	@Test
	public void aNewsItemOpenedAfterTheCalendarShowsItsText() {
		App.tap(App.start(), "Mer");
		App.tap(App.next(), "Kalender");
		Activity calendar = App.next();
		App.tap(calendar, "Gudstjänst");
		// An event is opened and left first. The news item reached from the calendar's Nyheter tab
		// must still show its own text.
		App.tap(App.next(), "Tillbaka");
		App.tap(calendar, "Nyheter");
		App.tap(App.next(), "Sommarläger anmälan öppen");
		assertTrue(App.web(App.next(), R.id.webView2).contains("<p>Nu kan du anmäla dig till sommarlägret.</p>"));
	}

	@Test
	public void withFourRootPagesACongregationFeedShowsFourTabs() {
		App.fourRootPages();
		Activity feed = openCentrumFeed();
		// Waits for the rows, so the tabs are read only after the page has loaded.
		rows(feed);
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.texts(feed.findViewById(R.id.BottomLayout)));
	}

	@Test
	public void aFeedTabWhoseIconCaptionDiffersFromItsPageCaptionOpensItsPage() {
		ContentServer.edits.put("\"IconCaption\":\"Nyheter\"", "\"IconCaption\":\"Nytt\"");
		Activity feed = openCentrumFeed();
		rows(feed);
		App.tap(feed, "Nytt");
		// The started intent is polled for, because it may not be recorded right after the tap.
		// The tab, captioned Nytt, must still open list 33795.
		Intent news = App.await(() -> shadowOf(App.app()).getNextStartedActivity());
		assertEquals(ListPage.class.getName(), news.getComponent().getClassName());
		assertEquals("33795", news.getStringExtra("ListId"));
	}
}
