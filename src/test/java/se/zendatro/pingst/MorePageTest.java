package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {
	private static ListView mer() {
		Activity news = App.start();
		App.await(() -> news.findViewById(4));
		news.findViewById(4).performClick();
		return App.<MorePage>next().findViewById(R.id.listView1);
	}

	@Test
	public void merListsTheRootPagesPastTheFourthAndARowOpensItsPage() {
		ListView rows = mer();
		String shown = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			shown += App.texts(rows.getAdapter().getView(i, null, rows));
		assertEquals("Kalender\nVerksamheter\nOm oss\nGrupper\nBlogg\nWebb\n", shown);
		rows.performItemClick(null, 3, 3);
		Intent groups = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), groups.getComponent().getClassName());
		assertEquals("33800", groups.getStringExtra("ListId"));
	}

	@Test
	public void webPageFromMerLoadsItsAddressSharesAndGoesBack() {
		ListView rows = mer();
		rows.performItemClick(null, 5, 5);
		WebPage web = App.next();
		App.await(() -> "Info".equals(((TextView) web.findViewById(R.id.infobut)).getText().toString()));
		assertEquals("http://www.cms-host.example/ipromotionnew/pages/webb.html",
				shadowOf((WebView) web.findViewById(R.id.webpageview)).getLastLoadedUrl());
		web.findViewById(R.id.infobut).performClick();
		Intent share = shadowOf(App.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		web.findViewById(R.id.backbut).performClick();
		assertTrue(web.isFinishing());
	}
}
