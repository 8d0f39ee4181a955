/*
 * Drives the detail pages under Robolectric. Each test starts from the start page or the
 * Församlingar list, opens a page by tapping captions, and then checks the HTML its web view
 * receives, its image and buttons, its bottom tabs, or the intents it fires. Several tests first
 * put a regular expression and its replacement into ContentServer.edits, which changes one field
 * of the sample server data, such as the start page id, a page type or a tab's icon caption.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.ContentServer;

/** The detail page of a root page (DetailPage) and a sub page (SubPageDetails). */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	/**
	 * Runs after each test, because the tests change static state such as ContentServer.edits and
	 * ContentServer.missing.
	 */
	@After
	public void clean() {
		App.clear();
	}

	/**
	 * Opens Pingstkyrkan Centrum from the Församlingar list and returns the page that the tap
	 * opened. Its sub pages are then reached by their captions.
	 */
	private static Activity openCentrum() {
		App.tap(App.forsamlingar(), "Pingstkyrkan Centrum");
		return App.next();
	}

	@Test
	public void infoTabShowsItsDetailPageText() {
		App.tap(App.start(), "Info");
		Activity info = App.next();
		assertTrue(info instanceof DetailPage);
		// The match runs through the closing body tag, so the paragraph must be the last thing in
		// the HTML the web view gets.
		assertTrue(App.web(info, R.id.webpageview).contains(">Pingst Exempelstad samlar pingstförsamlingarna i regionen. Läs mer på "
				+ "www.cms-host.example/ipromotionnew/pages/webb.html eller ring 08-123 45 67.</p></body>"));
	}

	@Test
	public void subPageShowsImageAndTextWithWebMailAndPhoneLinksSharesAndGoesBack() {
		App.tap(openCentrum(), "Om församlingen");
		Activity page = App.next();
		String html = App.web(page, R.id.webView2);
		// The HTML is passed as the assertion message, so a failure prints what the web view
		// actually received.
		assertTrue(html, html.contains("Pingstkyrkan Centrum ligger vid Sergels torg."));
		assertTrue(html, html.contains("<a href=http://www.cms-host.example/ipromotionnew/pages/centrum.html>"));
		assertTrue(html, html.contains("<a href=mailto:centrum@pingst.example>"));
		// The tel: link keeps only the digits and the dash, while the link text keeps the spaces
		// as written.
		assertTrue(html, html.contains("<a href=tel:08-1234567>08-123 45 67</a>"));
		// The detail image is checked as the view's background drawable, not as an image source.
		assertNotNull(page.findViewById(R.id.detailImage).getBackground());
		page.findViewById(R.id.infobut).performClick();
		// The share button must start a chooser whose wrapped intent is ACTION_SEND.
		Intent share = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		App.tap(page, "Tillbaka");
		// Tillbaka finishes the sub page rather than starting another one.
		assertTrue(page.isFinishing());
	}

	@Test
	public void swishShowsOnlyOnAPageThatHasItAndOpensSwishOrItsStorePage() {
		Activity centrum = openCentrum();
		App.tap(centrum, "Välkommen på Pingstfest");
		Activity page = App.next();
		// App.web is called before the visibility is read, and its return value is not used.
		App.web(page, R.id.webView2);
		// A page whose content has no payment link hides the image completely (GONE) instead of
		// only making it invisible.
		assertEquals(View.GONE, page.findViewById(R.id.swishImage).getVisibility());
		App.tap(page, "Tillbaka");
		App.tap(centrum, "Kollekt till barnverksamheten");
		page = App.next();
		App.web(page, R.id.webView2);
		View swish = page.findViewById(R.id.swishImage);
		assertEquals(View.VISIBLE, swish.getVisibility());
		swish.performClick();
		assertEquals("market://details?id=se.bankgirot.swish", shadowOf(App.app()).getNextStartedActivity().getDataString());
		// Registers an activity with a MAIN/LAUNCHER filter for the package in the shadow package
		// manager, which makes the package launchable. The same click then starts that component
		// directly.
		ShadowPackageManager pm = shadowOf(App.app().getPackageManager());
		ComponentName app = new ComponentName("se.bankgirot.swish", "se.bankgirot.swish.Main");
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);
		swish.performClick();
		assertEquals(app, shadowOf(App.app()).getNextStartedActivity().getComponent());
	}

	@Test
	public void infoTabWithFourRootPagesShowsTheirFourTabs() {
		App.fourRootPages();
		// Moves the start page to 33793, the detailId that the Info tab passes. The start page
		// therefore comes up as a DetailPage, which the next assertion checks.
		ContentServer.edits.put("\"StartPageId\":\"33795\"", "\"StartPageId\":\"33793\"");
		Activity info = App.start();
		assertTrue(info instanceof DetailPage);
		App.web(info, R.id.webpageview);
		// With four root pages there is no Mer tab. App.tabs lists the captions one per line.
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.tabs(info));
	}

	@Test
	public void aDetailRootPagePastTheFifthOpensFromMerWithItsText() {
		// The pattern matches the entry with ID 33799 up to its PageTypeId. $1 keeps that part,
		// the type changes from 7 to 6, and a Text field is added. The page then opens as a
		// DetailPage showing that text.
		ContentServer.edits.put("(\"ID\":\"33799\",[^}]*\"PageTypeId\":)\"7\"", "$1\"6\",\"Text\":\"<p>Vi hör till Pingst.</p>\"");
		// This root page does not get a tab of its own, so it is reached through the Mer page.
		App.tap(App.start(), "Mer");
		App.tap(App.next(), "Om oss");
		Activity page = App.next();
		assertTrue(page instanceof DetailPage);
		assertTrue(App.web(page, R.id.webpageview).contains("<p>Vi hör till Pingst.</p></body>"));
	}

	@Test
	public void aTabWithItsOwnIconCaptionOpensItsTabbedListFromInfo() {
		// Only the icon caption changes. The tab, now captioned Kyrkor, must still start a
		// TabListPage for list 33792.
		ContentServer.edits.put("\"IconCaption\":\"Församlingar\"", "\"IconCaption\":\"Kyrkor\"");
		App.tap(App.start(), "Info");
		App.tap(App.next(), "Kyrkor");
		// The started intent is read instead of a created activity, so only its target class and
		// extra are checked.
		Intent opened = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(TabListPage.class.getName(), opened.getComponent().getClassName());
		assertEquals("33792", opened.getStringExtra("ListId"));
	}

	@Test
	public void aNewsItemWithFourRootPagesShowsTheirFourTabs() {
		App.fourRootPages();
		// A news item opened from the start page must show the same four root tabs.
		App.tap(App.start(), "Sommarläger anmälan öppen");
		Activity item = App.next();
		App.web(item, R.id.webView2);
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.tabs(item));
	}

	@Test
	public void aTabWithItsOwnIconCaptionOpensItsListFromANewsItem() {
		ContentServer.edits.put("\"IconCaption\":\"Nyheter\"", "\"IconCaption\":\"Nytt\"");
		App.tap(App.start(), "Sommarläger anmälan öppen");
		App.tap(App.next(), "Nytt");
		Intent opened = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), opened.getComponent().getClassName());
		assertEquals("33795", opened.getStringExtra("ListId"));
	}

	@Test
	public void anEventWhoseDetailsFailToLoadOpensWithoutText() {
		// Every request to EventDetails.aspx fails. The event page must still open, with an empty
		// web view.
		ContentServer.missing.add("EventDetails.aspx");
		App.tap(App.start(), "Mer");
		App.tap(App.next(), "Kalender");
		App.tap(App.next(), "Gudstjänst");
		assertEquals("", App.web(App.next(), R.id.webView2));
	}
}
