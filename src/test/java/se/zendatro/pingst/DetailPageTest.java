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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The detail page of a root page (DetailPage) and a sub page (SubPageDetails). */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	private static Activity openCentrum() {
		App.tap(App.forsamlingar(), "Pingstkyrkan Centrum");
		return App.next();
	}

	@Test
	public void infoTabShowsItsDetailPageText() {
		App.tap(App.start(), "Info");
		Activity info = App.next();
		assertTrue(info instanceof DetailPage);
		assertTrue(App.web(info, R.id.webpageview).contains(">Pingst Exempelstad samlar pingstförsamlingarna i regionen. Läs mer på "
				+ "www.cms-host.example/ipromotionnew/pages/webb.html eller ring 08-123 45 67.</p></body>"));
	}

	@Test
	public void subPageShowsImageAndTextWithWebMailAndPhoneLinksSharesAndGoesBack() {
		App.tap(openCentrum(), "Om församlingen");
		Activity page = App.next();
		String html = App.web(page, R.id.webView2);
		assertTrue(html, html.contains("Pingstkyrkan Centrum ligger vid Sergels torg."));
		assertTrue(html, html.contains("<a href=http://www.cms-host.example/ipromotionnew/pages/centrum.html>"));
		assertTrue(html, html.contains("<a href=mailto:centrum@pingst.example>"));
		assertTrue(html, html.contains("<a href=tel:08-1234567>08-123 45 67</a>"));
		assertNotNull(page.findViewById(R.id.detailImage).getBackground());
		page.findViewById(R.id.infobut).performClick();
		Intent share = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		App.tap(page, "Tillbaka");
		assertTrue(page.isFinishing());
	}

	@Test
	public void swishShowsOnlyOnAPageThatHasItAndOpensSwishOrItsStorePage() {
		Activity centrum = openCentrum();
		App.tap(centrum, "Välkommen på Pingstfest");
		Activity page = App.next();
		App.web(page, R.id.webView2);
		assertEquals(View.GONE, page.findViewById(R.id.swishImage).getVisibility());
		App.tap(page, "Tillbaka");
		App.tap(centrum, "Kollekt till barnverksamheten");
		page = App.next();
		App.web(page, R.id.webView2);
		View swish = page.findViewById(R.id.swishImage);
		assertEquals(View.VISIBLE, swish.getVisibility());
		swish.performClick();
		assertEquals("market://details?id=se.bankgirot.swish", shadowOf(App.app()).getNextStartedActivity().getDataString());
		ShadowPackageManager pm = shadowOf(App.app().getPackageManager());
		ComponentName app = new ComponentName("se.bankgirot.swish", "se.bankgirot.swish.Main");
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);
		swish.performClick();
		assertEquals(app, shadowOf(App.app()).getNextStartedActivity().getComponent());
	}
}
