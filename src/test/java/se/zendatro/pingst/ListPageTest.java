/*
 * Checks the list pages: row contents and the layout each list template picks, what a tapped row
 * opens, the bottom tabs and the Mer page, search filtering, and the congregation map with moved
 * or extra congregations. list() polls until the ListView has an adapter, and started() polls
 * until a started intent is recorded. rows() and shown() flatten each row view into tokens, so
 * contents and layouts can be compared as plain text. Bottom tabs are clicked by their view ids 1
 * to 4, and some tests change the sample data through ContentServer.edits or the static
 * CommonClass arrays.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListPageTest {
	@After
	public void clean() {
		App.clear();
	}

	private static ListView list(Activity page) {
		// Returns null while the view or its adapter is missing, so App.await keeps polling.
		return App.await(() -> {
			ListView l = page.findViewById(R.id.list);
			return l != null && l.getAdapter() != null ? l : null;
		});
	}

	private static Intent started() {
		return App.await(() -> shadowOf(App.app()).getNextStartedActivity());
	}

	/** Opens row n of the Mer page from a page's bottom tabs. */
	private static <T extends Activity> T fromMer(Activity page, int n) {
		// View id 4 is the Mer tab, as bottomTabsOpenTheRootPagesAndMerOpensOneMorePage shows. The
		// Mer page is read by its listView1 rows.
		page.findViewById(4).performClick();
		ListView rows = App.<MorePage>next().findViewById(R.id.listView1);
		// The click passes a null view with position n as the id, so the row never has to be
		// drawn.
		rows.performItemClick(null, n, n);
		return App.next();
	}

	/** Each row as shown: "img" for a picture, "-" for an empty image, a text's own words (or "txt" when only the layout counts). */
	private static List<String> rows(ListView l, boolean texts) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			rows.add(shown(l.getAdapter().getView(i, null, l), texts).trim());
		return rows;
	}

	private static String shown(View v, boolean texts) {
		// Works depth first. An ImageView gives img when its background is a bitmap and -
		// otherwise. A TextView gives its text, or txt when texts is false. A ViewGroup joins its
		// children. For example, a news row reads "img Sommarläger anmälan öppen 2024-05-20 "
		// before the trim.
		if (v instanceof ImageView)
			return v.getBackground() instanceof BitmapDrawable ? "img " : "- ";
		if (v instanceof TextView)
			return (texts ? ((TextView) v).getText() : "txt") + " ";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i), texts);
		return s;
	}

	@Test
	public void startPageListsItsNewsNewestFirstWithDatesAndThumbnailsOnTheBackground() {
		Activity news = App.start();
		// Newest first: 2024-05-20, then 05-12, then 04-30, each with a thumbnail.
		assertEquals(Arrays.asList("img Sommarläger anmälan öppen 2024-05-20", "img Ny pastor i Solna 2024-05-12",
				"img Insamling till Hjälpverksamheten 2024-04-30"), rows(list(news), true));
		// The page background must be a bitmap drawable.
		assertTrue(news.findViewById(R.id.MainLayout).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void eachListShowsItsRowsInTheLayoutItsTemplateAsks() {
		Activity news = App.start();
		// With texts off, only the shape is compared: one image and two text views.
		assertEquals("img txt txt", rows(list(news), false).get(0));
		// Mer rows: Kalender textview_calendar, Verksamheter verksamheter_layout, Om oss omoss_layout, Grupper no_thumnail_teasertext_date, Blogg other_layout
		String[] layouts = { "txt txt", "img img", "img txt", "txt", "img txt txt" };
		for (int n = 0; n < layouts.length; n++)
			assertEquals("Mer row " + n, layouts[n], rows(list(fromMer(news, n)), false).get(0));
	}

	@Test
	public void aRowOpensItsPageByTypeAndBackReturns() {
		Activity news = App.start();
		list(news).performItemClick(null, 0, 0);
		Intent detail = started();
		assertEquals(SubPageDetails.class.getName(), detail.getComponent().getClassName());
		// The first news row's intent carries its page id and its HTML text as extras.
		assertEquals("33820", detail.getStringExtra("subPageListId"));
		assertEquals("<p>Nu kan du anmäla dig till sommarlägret.</p>", detail.getStringExtra("Text"));

		news.findViewById(1).performClick();
		// The list page to use is the second activity that App.next returns after the tab click.
		App.next();
		list(App.next()).performItemClick(null, 0, 0);
		Intent church = started();
		assertEquals(ButtonListPage.class.getName(), church.getComponent().getClassName());
		assertEquals("33810", church.getStringExtra("ButtonListId"));

		Activity groups = fromMer(news, 3);
		list(groups).performItemClick(null, 1, 1);
		Activity choirs = App.next();
		assertEquals("33832", choirs.getIntent().getStringExtra("ListId"));
		// Row 1 of Grupper opens the nested list 33832, whose rows have images without a bitmap
		// (-).
		assertEquals(Arrays.asList("- Gospelkören", "- Kammarkören"), rows(list(choirs), true));
		choirs.findViewById(R.id.backbut).performClick();
		// The back button starts the parent list 33800.
		assertEquals("33800", started().getStringExtra("ListId"));
	}

	@Test
	public void bottomTabsOpenTheRootPagesAndMerOpensOneMorePage() {
		Activity news = App.start();
		list(news);
		// Five root pages give four tabs plus Mer. Each tab is then checked by the extra its
		// intent carries.
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\nMer\n", App.texts(news.findViewById(R.id.BottomLayout)));
		news.findViewById(1).performClick();
		assertEquals("33792", started().getStringExtra("ListId"));
		news.findViewById(2).performClick();
		assertEquals("33793", started().getStringExtra("detailId"));
		news.findViewById(3).performClick();
		assertEquals("39815", started().getStringExtra("ListId"));
		news.findViewById(4).performClick();
		assertEquals(MorePage.class.getName(), started().getComponent().getClassName());
		// Each tab click started exactly one activity, so nothing is left after the four.
		assertNull(shadowOf(App.app()).getNextStartedActivity());
	}

	@Test
	public void searchBoxFiltersTheRowsAndClearingRestoresThem() {
		Activity news = App.start();
		list(news);
		news.findViewById(1).performClick();
		App.next();
		Activity churches = App.next();
		ListView l = list(churches);
		EditText search = churches.findViewById(R.id.searchtxt);
		// Setting the text filters at once and ignores case: solna matches Pingstkyrkan Solna.
		search.setText("solna");
		assertEquals(Arrays.asList("img Pingstkyrkan Solna Solna"), rows(l, true));
		// Position 0 refers to the filtered rows, so the click opens Solna, 33811.
		l.performItemClick(null, 0, 0);
		assertEquals("33811", started().getStringExtra("ButtonListId"));
		search.setText("xyz");
		// No match hides the list and shows noMatchTxt. clearicon brings back all 7 congregations.
		assertEquals(View.VISIBLE, churches.findViewById(R.id.noMatchTxt).getVisibility());
		assertEquals(View.GONE, l.getVisibility());
		churches.findViewById(R.id.clearicon).performClick();
		assertEquals(View.VISIBLE, l.getVisibility());
		assertEquals(7, rows(l, true).size());
	}

	@Test
	public void withFourRootPagesTheListAndItsMapShowFourTabs() {
		App.fourRootPages();
		ListPage churches = App.forsamlingar();
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.tabs(churches));
		churches.findViewById(R.id.secondButton).performClick();
		// The map opened from the list shows the same four tabs.
		assertEquals("Nyheter\nFörsamlingar\nInfo\nLäs online\n", App.tabs(App.next()));
	}

	@Test
	public void aTabWhoseIconCaptionDiffersFromItsPageCaptionOpensItsPage() {
		ContentServer.edits.put("\"IconCaption\":\"Nyheter\"", "\"IconCaption\":\"Nytt\"");
		ListPage churches = App.forsamlingar();
		App.tap(churches, "Nytt");
		Intent news = started();
		assertEquals(ListPage.class.getName(), news.getComponent().getClassName());
		assertEquals("33795", news.getStringExtra("ListId"));
		churches.findViewById(R.id.secondButton).performClick();
		Activity map = App.next();
		// App.tabs(map) runs before the tap, and its result is not used.
		App.tabs(map);
		App.tap(map, "Nytt");
		news = started();
		assertEquals(ListPage.class.getName(), news.getComponent().getClassName());
		assertEquals("33795", news.getStringExtra("ListId"));
	}

	@Test
	public void aSearchFindsItsRowsAndATappedRowBringsItsOwnCaption() {
		ListPage churches = App.forsamlingar();
		ListView l = list(churches);
		((EditText) churches.findViewById(R.id.searchtxt)).setText("södertälje");
		l.performItemClick(null, 0, 0);
		// After filtering, the intent carries the tapped row's own caption.
		assertEquals("Pingstkyrkan Södertälje", started().getStringExtra("ListCaption"));

		// Grupper as a searchable list with tabs, like Församlingar
		ContentServer.edits.put("(\"ID\":\"33800\",\"RootId\":\"0\"[^}]*\"Listtype\":)\"0\"", "$1\"11\",\"Searchtextbox\":\"1\"");
		App.tap(App.start(), "Mer");
		App.tap(App.next(), "Grupper");
		ListPage groups = App.next();
		l = list(groups);
		((EditText) groups.findViewById(R.id.searchtxt)).setText("kör");
		// Searching for kör leaves one row, the one containing Körer.
		assertEquals(1, rows(l, true).size());
		assertTrue(rows(l, true).get(0).contains("Körer"));
	}

	@Test
	public void theMapOfAnOrganisationWithOneCongregationShowsItsMarker() {
		// all congregations but Pingstkyrkan Centrum moved off Församlingar
		ContentServer.edits.put("(\"RootId\":)\"33792\"(,\"PageCaption\":\"Pingst(kyrkan (Solna|Uppsala|Södertälje|Västerås|Göteborg)| Nacka)\")", "$1\"1\"$2");
		App.keepingCongregations(() -> {
			// Clearing the static arrays leaves no gathered congregations, so the map has to
			// gather them from the edited data.
			CommonClass.pagenameArray.clear();
			CommonClass.pageidArray.clear();
			ListPage churches = App.forsamlingar();
			churches.findViewById(R.id.secondButton).performClick();
			Activity map = App.next();
			App.tabs(map);
			// The test passes once a view showing Pingstkyrkan Centrum appears anywhere in the
			// map's window.
			App.await(() -> App.find(map.getWindow().getDecorView(), "Pingstkyrkan Centrum"));
		});
	}

	@Test
	public void theMapOfNineCongregationsShowsTheLastOfAPartBatch() {
		ListPage churches = App.forsamlingar();
		App.keepingCongregations(() -> {
			// Entries have the form name~city~latitude,longitude. These two raise the count to
			// nine.
			CommonClass.pagenameArray.add("Pingstkyrkan Örebro~Örebro~59.2753,15.2134");
			CommonClass.pagenameArray.add("Pingstkyrkan Gävle~Gävle~60.6749,17.1413");
			churches.findViewById(R.id.secondButton).performClick();
			Activity map = App.next();
			ViewGroup pins = (ViewGroup) map.findViewById(R.id.map);
			App.await(() -> pins.getChildCount() > 1);
			App.pan(pins, 5);
			// The map must then hold one child more than there are congregations, and Gävle, the
			// last one added, must be among the pins.
			assertEquals(CommonClass.pagenameArray.size() + 1, pins.getChildCount());
			assertTrue(App.find(pins, "Pingstkyrkan Gävle") != null);
		});
	}
}
