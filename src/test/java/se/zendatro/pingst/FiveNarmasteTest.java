/*
 * Covers the nearest-five page and the congregation map. It checks distance order and row texts,
 * how the rows follow a new device location after a pull, map pins and their info windows, tabs
 * with four root pages, and the separate icons of a separate web app's pages. The package-visible
 * helpers chain together: nearestFive opens the page, shown waits until its adapter has rows, pull
 * reopens the page and waits again, and rows reads each row as one line. Tests that change data do
 * so through ContentServer.edits or by editing a JSON file on disk, which they restore in finally.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiveNarmasteTest {
	@After
	public void clean() {
		App.clear();
	}

	/** The list page's Närmaste tab: the nearest five once its rows show. */
	static Activity nearestFive() {
		// firstButton on the Församlingar list is the Närmaste tab.
		App.forsamlingar().findViewById(R.id.firstButton).performClick();
		return shown(App.next());
	}

	/** The nearest five once its rows show. */
	static Activity shown(Activity five) {
		// Polls until the adapter reports at least one row.
		App.await(() -> ((ListView) five.findViewById(R.id.list)).getCount() > 0);
		return five;
	}

	/** Pulls the nearest five down from the top of its list: it opens anew. */
	static Activity pull(Activity five) {
		// The pull starts the page anew, so the activity returned by App.next is the one to read.
		App.pull(five.findViewById(R.id.list));
		return shown(App.next());
	}

	/** Each row of the list as it shows it: its texts on one line. */
	static List<String> rows(Activity page) {
		ListView list = (ListView) page.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(App.texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', '|'));
		return rows;
	}

	@Test
	public void nearestFiveListsTheFiveCongregationsNearestTheDeviceByDistanceWithKmAndCity() {
		Activity five = nearestFive();
		// Rows rise by distance in km with one decimal: 0.4, 5.2, 5.8, 29.3, 63.6.
		assertEquals("[Pingstkyrkan Centrum|0.4 km|Stockholm, Pingstkyrkan Solna|5.2 km|Solna, Pingst Nacka|5.8 km|Nacka, "
				+ "Pingstkyrkan Södertälje|29.3 km|Södertälje, Pingstkyrkan Uppsala|63.6 km|Uppsala]", rows(five).toString());
		// secondButton starts the map, a TabListPage whose kartaflag extra is displaykarta.
		// thirdButton starts the plain ListPage with flagValue lista and list id 33792.
		five.findViewById(R.id.secondButton).performClick();
		Intent map = shadowOf(five).getNextStartedActivity();
		assertEquals(TabListPage.class.getName(), map.getComponent().getClassName());
		assertEquals("displaykarta", map.getStringExtra("kartaflag"));
		five.findViewById(R.id.thirdButton).performClick();
		Intent list = shadowOf(five).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), list.getComponent().getClassName());
		assertEquals("lista", list.getStringExtra("flagValue"));
		assertEquals("33792", list.getStringExtra("ListId"));
	}

	@Test
	public void nearestFiveFollowsTheDeviceWhenItMovesAndTheListIsPulledDown() {
		Activity five = nearestFive();
		Location uppsala = new Location(LocationManager.GPS_PROVIDER);
		uppsala.setLatitude(59.8586);
		uppsala.setLongitude(17.6389);
		// Sends a new GPS fix to the shadow LocationManager. The rows are read only after the pull
		// reopens the page.
		shadowOf((LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(uppsala);
		// From Uppsala, that congregation comes first at 0.0 km, and Västerås enters the five in
		// place of Södertälje.
		assertEquals("[Pingstkyrkan Uppsala|0.0 km|Uppsala, Pingstkyrkan Solna|59.0 km|Solna, Pingstkyrkan Centrum|63.2 km|Stockholm, "
				+ "Pingstkyrkan Västerås|67.3 km|Västerås, Pingst Nacka|67.7 km|Nacka]", rows(pull(five)).toString());
	}

	@Test
	public void mapShowsAPinForEachCongregationWithNameAndCityAndAnInfoWindowTapOpensItsPage() {
		Activity list = App.forsamlingar();
		list.findViewById(R.id.secondButton).performClick();
		Activity map = App.next();
		ViewGroup pins = (ViewGroup) map.findViewById(R.id.map);
		// Waits until the map view holds more than one child, then pans it. After that, every
		// named congregation must have a pin view.
		App.await(() -> pins.getChildCount() > 1);
		App.pan(pins, 6);
		for (String name : "Centrum Solna Uppsala Södertälje Västerås Göteborg".split(" "))
			assertTrue(name, App.find(pins, "Pingstkyrkan " + name) != null);
		assertTrue(App.find(pins, "Pingst Nacka") != null);
		TextView solna = (TextView) App.find(pins, "Pingstkyrkan Solna");
		// Each pin is a TextView whose left compound drawable comes from the pin_red resource.
		assertEquals(R.drawable.pin_red, shadowOf(solna.getCompoundDrawables()[0]).getCreatedFromResId());
		solna.performClick();
		// The info window is read as the last child of the map view after the pin tap.
		View info = pins.getChildAt(pins.getChildCount() - 1);
		assertEquals("Pingstkyrkan Solna\nSolna\n", App.texts(info));
		info.performClick();
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals(ButtonListPage.class.getName(), page.getComponent().getClassName());
		// Tapping the info window starts the congregation's ButtonListPage with its id, 33811 for
		// Solna.
		assertEquals("33811", page.getStringExtra("ButtonListId"));
	}

	@Test
	public void withFourRootPagesTheNearestFiveAsStartPageShowsItsFourTabs() {
		App.fourRootPages();
		// Sets the start page to 33792, the id the Församlingar tab uses. The start page then
		// comes up as FiveNarmaste, which the assertion below checks.
		ContentServer.edits.put("\"StartPageId\":\"33795\"", "\"StartPageId\":\"33792\"");
		// The static CommonClass arrays are cleared only inside App.keepingCongregations.
		App.keepingCongregations(() -> {
			// a new process: no list has gathered the congregations yet
			CommonClass.pageidArray.clear();
			CommonClass.pagenameArray.clear();
			Activity five = shown(App.start());
			assertEquals(FiveNarmaste.class, five.getClass());
			for (String tab : new String[] { "Nyheter", "Församlingar", "Info", "Läs online" })
				assertTrue(tab, App.find(five.findViewById(R.id.BottomLayout), tab) != null);
		});
	}

	@Test
	public void aTabWhoseIconCaptionDiffersFromItsPageCaptionOpensItsList() {
		ContentServer.edits.put("\"IconCaption\":\"Nyheter\"", "\"IconCaption\":\"Nytt\"");
		Activity five = nearestFive();
		// Only the icon caption changed. The tab, tapped as Nytt, must still start list 33795.
		App.tap(five, "Nytt");
		Intent list = shadowOf(five).getNextStartedActivity();
		assertEquals(ListPage.class.getName(), list.getComponent().getClassName());
		assertEquals("33795", list.getStringExtra("ListId"));
	}

	@Test
	public void aCongregationWithoutIsPaidLeavesTheOthersWithTheirOwnDistances() {
		// The pattern keeps Solna's entry up to IsPaid through $1 and drops that field. Solna then
		// leaves the list, and the other four keep their distances: four rows instead of five.
		ContentServer.edits.put("(\"PageCaption\":\"Pingstkyrkan Solna\"[^}]*)\"IsPaid\":\"1\",", "$1");
		assertEquals("[Pingstkyrkan Centrum|0.4 km|Stockholm, Pingst Nacka|5.8 km|Nacka, "
				+ "Pingstkyrkan Södertälje|29.3 km|Södertälje, Pingstkyrkan Uppsala|63.6 km|Uppsala]", rows(nearestFive()).toString());
	}

	@Test
	public void aSeparateWebAppsPagesKeepEachTheirOwnIcon() throws Exception {
		// A separate web app's JSON file and the image folder its icons are compared against.
		Path sep = Paths.get("stubs/server/data/json/296_33812.json"), icons = Paths.get("stubs/server/data/app_images");
		byte[] json = Files.readAllBytes(sep);
		FileTime time = Files.getLastModifiedTime(sep);
		try {
			// Adds an IconImage URL to the Nyheter page and to the Om Pingst Nacka page of that
			// file.
			Files.write(sep, new String(json, "UTF-8").replace("\"PageCaption\":\"Nyheter\",", "\"PageCaption\":\"Nyheter\",\"IconImage\":\"http://www.cms-host.example/ipromotionnew/app_images/ic_nyheter.png\",")
					.replace("\"PageCaption\":\"Om Pingst Nacka\",", "\"PageCaption\":\"Om Pingst Nacka\",\"IconImage\":\"http://www.cms-host.example/ipromotionnew/app_images/ic_info.png\",").getBytes("UTF-8"));
			Activity five = nearestFive();
			// Removes the entry for the web app, so the map checked below can only come from the
			// row tap.
			Welcome.sepPagesNode.remove("IsSeperatePages33812");
			ListView list = (ListView) five.findViewById(R.id.list);
			// The row is found by its text, and the click goes through the adapter's view at that
			// position.
			int nacka = rows(five).indexOf("Pingst Nacka|5.8 km|Nacka");
			list.performItemClick(list.getAdapter().getView(nacka, null, list), nacka, nacka);
			HashMap<String, HashMap<String, String>> pages = Welcome.sepPagesNode.get("IsSeperatePages33812");
			// IconImage now holds a local file path. Its bytes must equal each page's own icon, so
			// the two pages do not end up sharing one image.
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(icons.resolve("ic_nyheter.png")), Files.readAllBytes(Paths.get(pages.get("Pages1").get("IconImage")))));
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(icons.resolve("ic_info.png")), Files.readAllBytes(Paths.get(pages.get("Pages2").get("IconImage")))));
		} finally {
			// Restores the JSON and its modification time, even when an assertion failed.
			Files.write(sep, json);
			Files.setLastModifiedTime(sep, time);
		}
	}
}
