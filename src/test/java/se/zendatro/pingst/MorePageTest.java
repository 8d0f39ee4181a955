/*
 * Robolectric tests of the MorePage screen, which is reached by clicking the view with id 4 on the
 * first activity App.start opens. They cover its rows, the pages those rows open, and the tab bars
 * that MorePage and WebPage build. mer() is the shared way in. Tests that need other content first
 * put find-and-replace pairs into ContentServer.edits and only then call App.start, so the app
 * loads the changed content. clean() runs App.clear after every test.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {
	/**
	 * JUnit runs this after every test in the class, including tests that fail.
	 */
	@After
	public void clean() {
		App.clear();
	}

	/**
	 * Starts the app, waits for view 4, clicks it and returns the list on the MorePage it opened.
	 * Typing App.next as MorePage makes the test fail at the cast if a different activity opened.
	 */
	private static ListView mer() {
		Activity news = App.start();
		// Id 4 is looked up at run time rather than through R, so the click has to wait until a
		// view with that id has been added.
		App.await(() -> news.findViewById(4));
		news.findViewById(4).performClick();
		return App.<MorePage>next().findViewById(R.id.listView1);
	}

	@Test
	public void merListsTheRootPagesPastTheFourthAndARowOpensItsPage() {
		ListView rows = mer();
		String shown = "";
		// Calling getView with a null convertView draws each row anew, so texts are collected even
		// for rows that are not laid out on screen.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			shown += App.texts(rows.getAdapter().getView(i, null, rows));
		assertEquals("Kalender\nVerksamheter\nOm oss\nGrupper\nBlogg\nWebb\n", shown);
		// Position 3 is the fourth row, "Grupper", which must open a ListPage for list 33800.
		rows.performItemClick(null, 3, 3);
		Intent groups = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), groups.getComponent().getClassName());
		assertEquals("33800", groups.getStringExtra("ListId"));
	}

	@Test
	public void webPageFromMerLoadsItsAddressSharesAndGoesBack() {
		ListView rows = mer();
		// Position 5 is the last of the six rows, "Webb".
		rows.performItemClick(null, 5, 5);
		WebPage web = App.next();
		// The URL is read only after the infobut button shows "Info".
		App.await(() -> "Info".equals(((TextView) web.findViewById(R.id.infobut)).getText().toString()));
		assertEquals("http://www.cms-host.example/ipromotionnew/pages/webb.html",
				shadowOf((WebView) web.findViewById(R.id.webpageview)).getLastLoadedUrl());
		web.findViewById(R.id.infobut).performClick();
		Intent share = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser carries the send intent it wraps in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		web.findViewById(R.id.backbut).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void merWithFourRootPagesShowsTheirFourTabs() {
		App.fourRootPages();
		// Moves the start page from 33795 to 33793 in the served content. MorePage is then
		// launched directly rather than through mer().
		ContentServer.edits.put("\"StartPageId\":\"33795\"", "\"StartPageId\":\"33793\"");
		App.start();
		MorePage more = App.launch(MorePage.class, new Intent(App.app(), MorePage.class));
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.tabs(more));
	}

	@Test
	public void webStartPageWithFourRootPagesShowsTheirFourTabs() {
		// hides every root page but Nyheter, Församlingar, Info and Webb, and starts on Webb
		ContentServer.edits.put("(\"ID\":\"(39815|33798|33794|33799|33800|33801)\",\"RootId\":\"0\"[^}]*\"HiddenPage\":)\"0\"", "$1\"1\"");
		ContentServer.edits.put("\"StartPageId\":\"33795\"", "\"StartPageId\":\"33796\"");
		// The cast holds only because the StartPageId of 33796 makes the start open a WebPage.
		WebPage web = (WebPage) App.start();
		assertEquals("Nyheter\nFörsamlingar\nInfo\nWebb\n", App.tabs(web));
	}

	@Test
	public void webPageFromMerFitsItsFiveTabCellsInTheScreen() {
		ListView rows = mer();
		rows.performItemClick(null, 5, 5);
		WebPage web = App.next();
		// The "Mer" label is found by its text, and its parent is taken as the whole tab cell.
		View merCell = (View) App.await(() -> App.find(web.getWindow().getDecorView(), "Mer")).getParent();
		// The width stays 0 until layout has run, and a cell of width 0 would pass the edge check
		// below trivially.
		App.await(() -> merCell.getWidth() > 0);
		int[] at = new int[2];
		merCell.getLocationOnScreen(at);
		// The cell's right edge must lie within the display width, so the Mer cell is not pushed
		// off screen.
		assertTrue(at[0] + merCell.getWidth() <= web.getWindowManager().getDefaultDisplay().getWidth());
	}

	@Test
	public void aTabWithItsOwnIconCaptionOpensItsListFromAWebPageAndFromMer() {
		// Only the caption changes to "Nytt"; the list id stays 33795. The tab is found by its new
		// caption, and both taps must still open that list.
		ContentServer.edits.put("\"IconCaption\":\"Nyheter\"", "\"IconCaption\":\"Nytt\"");
		ListView rows = mer();
		rows.performItemClick(null, 5, 5);
		App.tap(App.next(), "Nytt");
		Intent opened = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), opened.getComponent().getClassName());
		assertEquals("33795", opened.getStringExtra("ListId"));
		// The rows' context is the MorePage activity, so this taps the same tab on MorePage's own
		// tab bar.
		App.tap((Activity) rows.getContext(), "Nytt");
		opened = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), opened.getComponent().getClassName());
		assertEquals("33795", opened.getStringExtra("ListId"));
	}
}
