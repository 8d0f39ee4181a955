/*
 * Robolectric tests that reach a ButtonListPage as a user would: start at Welcome, open the
 * Församlingar list and tap a congregation row with open(), then check its buttons, feed, video
 * menu, map, telephone page and start-page toggle. App.await runs the main looper while the page's
 * worker threads finish. Started activities are checked through getNextStartedActivity, and the
 * expected ids, captions and coordinates are those of the served test data.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ButtonListPageTest {
	/**
	 * Same order as viewData fills them, so index i is the i-th button shown.
	 */
	static final int[] BUTTONS = { R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour, R.id.buttonFive };

	@Test
	public void startPageToggleMakesWelcomeOpenThisPageUntilSwitchedOff() {
		Activity page = open(App.forsamlingar(), "Pingstkyrkan Solna");
		page.findViewById(R.id.toggleButton).performClick();
		SQLiteDatabase db = page.openOrCreateDatabase("StartPageDB", 0, null);
		assertEquals("33811", first(db, "select STARTPAGEID from StartPage"));
		// 33845 is the feed id getChildPages chose; 0 and invisible are the isSep and videoUpload
		// values of this non-video page.
		assertEquals("Pingstkyrkan Solna,33811,33792,59.3600,18.0000,33845,0,invisible",
				first(db, "select CAPTION||','||ID||','||ROOTID||','||BUTTONLISTLATITUDE||','||BUTTONLISTLONGITUDE||','||BUTTONLISTNEWSID||','||BUTTONLISTISSEPERATE||','||VIDEOUPLOADBUTTON from StartpageDetails"));
		CommonClass.other_subObject = null; // a new start is a new process
		Activity again = App.start();
		assertTrue(again instanceof ButtonListPage);
		// Waits on the first button's caption because child pages load on a worker thread after
		// onCreate.
		App.await(() -> "Om oss".equals(((Button) again.findViewById(R.id.buttonOne)).getText().toString()));
		assertEquals("Pingstkyrkan Solna", ((TextView) again.findViewById(R.id.topbartitle)).getText().toString());
		ToggleButton toggle = (ToggleButton) again.findViewById(R.id.toggleButton);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		Activity third = App.start();
		assertTrue(third instanceof ListPage);
		assertEquals("33795", third.getIntent().getStringExtra("ListId"));
	}

	@Test
	public void childButtonsOpenTheirPages() {
		Activity page = open(App.forsamlingar(), "Pingstkyrkan Centrum");
		assertEquals("Pingstkyrkan Centrum", ((TextView) page.findViewById(R.id.topbartitle)).getText().toString());
		// Four children fill buttons one to four and the page's coordinates put Karta on the
		// fifth; each row gives the caption, the activity started and one extra it must carry.
		String[][] expect = { { "Om församlingen", "SubPageDetails", "subPageListId", "33840" }, { "Nyheter", "ChildListPage", "ListId", "33841" },
				{ "Ring oss", "Telephone", "TelNumber", "08-123 45 67" }, { "Hemsida", "WebPage", "WebId", "33843" },
				{ "Karta", "MapPage", "PageLatitude", "59.3326" } };
		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = (Button) page.findViewById(BUTTONS[i]);
			assertEquals(expect[i][0], b.getText().toString());
			b.performClick();
			// getNextStartedActivity removes the intent it answers, so each pass sees only the one
			// its own click started.
			Intent opened = shadowOf(App.app()).getNextStartedActivity();
			assertEquals("se.zendatro.pingst." + expect[i][1], opened.getComponent().getClassName());
			assertEquals(expect[i][3], opened.getStringExtra(expect[i][2]));
		}
	}

	@Test
	public void feedShowsNewestFirstRefreshesOnPullAndOpensAnItem() throws Exception {
		ButtonListPage page = open(App.forsamlingar(), "Pingstkyrkan Solna");
		ListView list = (ListView) page.findViewById(R.id.list);
		App.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Ny pastor\n2024-05-12 09:00\n", App.texts(list.getAdapter().getView(0, null, list)));
		// Adds an item to the feed file on disk, then pulls; the finally block restores its bytes
		// and modification time so later tests read the original feed.
		Path rss = Paths.get("stubs/server/data/rss/33845.xml");
		byte[] old = Files.readAllBytes(rss);
		long time = rss.toFile().lastModified();
		try {
			Files.write(rss, new String(old, "UTF-8").replace("<item>", "<item><title>Dop</title><guid>33845-2</guid>"
					+ "<pubDate>Sun, 26 May 2024 11:00:00 +0200</pubDate><description>Dop i kyrkan.</description></item><item>").getBytes("UTF-8"));
			App.pull(list);
			App.await(() -> list.getAdapter().getCount() == 2);
		} finally {
			Files.write(rss, old);
			rss.toFile().setLastModified(time);
		}
		// The added item is newer and so comes first; its media field is "0", so tapping it opens
		// its text in SubPageDetails.
		assertEquals("Dop\n2024-05-26 11:00\n", App.texts(list.getAdapter().getView(0, null, list)));
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(SubPageDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals("Dop i kyrkan.", opened.getStringExtra("Text"));
	}

	@Test
	public void videoMenuOnlyOnListtype9OpensVideoMenusForThePage() {
		ListPage list = App.forsamlingar();
		Activity centrum = open(list, "Pingstkyrkan Centrum");
		centrum.findViewById(R.id.videoButton).performClick();
		assertEquals("Video\nSpela in ny video\nVälj befintlig video\nVisa videor\n", App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		ShadowDialog.getLatestDialog().findViewById(R.id.recordNewVideo).performClick();
		Activity menus = App.next();
		assertTrue(menus instanceof VideoMenus);
		assertEquals("33810", menus.getIntent().getStringExtra("videoPageId"));
		assertEquals(View.GONE, open(list, "Pingstkyrkan Solna").findViewById(R.id.videoButton).getVisibility());
	}

	@Test
	public void mapButtonShowsOnePinAndCloseReturns() {
		// buttonFive is Karta here; the map shows one pin titled by the caption passed as
		// MarkerTitle.
		Activity page = open(App.forsamlingar(), "Pingstkyrkan Centrum");
		page.findViewById(R.id.buttonFive).performClick();
		Activity map = App.next();
		ViewGroup pins = (ViewGroup) map.getFragmentManager().findFragmentById(R.id.map).getView();
		assertEquals("Pingstkyrkan Centrum\n", App.texts(pins));
		map.findViewById(R.id.close).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void telephoneShowsAButtonPerNumberThatDials() {
		// buttonThree opens Telephone with the child's number, and the last view in its layout
		// dials it as a tel: URI.
		Activity page = open(App.forsamlingar(), "Pingstkyrkan Centrum");
		page.findViewById(R.id.buttonThree).performClick();
		Activity tel = App.next();
		ViewGroup numbers = (ViewGroup) tel.findViewById(R.id.subMainLayout);
		assertEquals("08-123 45 67\n", App.texts(numbers));
		numbers.getChildAt(numbers.getChildCount() - 1).performClick();
		Intent dial = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:08-123 45 67", dial.getDataString());
	}

	/** Taps the list row with this caption and opens the ButtonListPage it starts, once its buttons are there. */
	static ButtonListPage open(ListPage page, String caption) {
		ListView list = (ListView) page.findViewById(R.id.list);
		// Polls until a row's text begins with the caption and a newline, since App.texts ends
		// every text with one, and answers that row's index; null keeps await waiting.
		int row = App.await(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (App.texts(list.getAdapter().getView(i, null, list)).startsWith(caption + "\n"))
					return i;
			return null;
		});
		list.performItemClick(null, row, row);
		ButtonListPage b = App.next();
		// A page that fills no button at all would make this await time out after 30 seconds.
		App.await(() -> b.findViewById(R.id.buttonOne).getVisibility() == View.VISIBLE);
		return b;
	}

	/**
	 * Answers the first column of the first row; the query must return a row, as moveToFirst's
	 * result is not checked.
	 */
	static String first(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

}
