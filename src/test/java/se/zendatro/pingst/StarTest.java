/*
 * Tests that tapping the star on the first congregation row, page 33810, subscribes the device to
 * push for that page and that tapping it again unsubscribes. Each check reads the star's
 * background resource and then asks the push server's interest list over HTTP. Each test sets a
 * different device id, so the server keeps their interests apart. After the list reopens, the star
 * must still show the state the server holds.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarTest {
	/** Gives the device its id (the push server keys interests by it); a test of its own has its own. */
	private static String device(String id) {
		// Sets the id in the shadow telephony manager, which is where the app reads the device id
		// from.
		shadowOf((TelephonyManager) App.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
		return id;
	}

	/** The interest the push server holds for the device and page, as its interest list tells. */
	private static String interest(String udid, String pageId) throws Exception {
		// The query always uses appid 296 and device_type android, so only the udid varies between
		// tests.
		URL list = new URL("http://www.push-host.example/apns/user-interest-list.php?udid=" + udid + "&appid=296&device_type=android");
		try (Scanner s = new Scanner(list.openStream(), "UTF-8")) {
			// The "\A" delimiter makes next() read the whole response as one token. optString
			// gives null when the page has no entry in "interests".
			return new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("interests").optString(pageId, null);
		}
	}

	/** The star of the list's first row, Pingstkyrkan Centrum (33810): the row shown or, when fresh, the row drawn anew. */
	private static View star(Activity page, boolean fresh) {
		ListView list = (ListView) page.findViewById(R.id.list);
		// Child 0 is the view currently laid out, which may carry state from before. A fresh view
		// shows what the adapter's data says now.
		View row = fresh ? list.getAdapter().getView(0, null, list) : list.getChildAt(0);
		// Guards that row 0 really is Centrum, so the star belongs to page 33810.
		assertEquals("Pingstkyrkan Centrum", App.texts(row).split("\n")[0]);
		return row.findViewById(R.id.listimageView1);
	}

	private static int drawable(View star) {
		// With no background this returns 0, which matches neither star drawable.
		return star.getBackground() == null ? 0 : shadowOf(star.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aStarOnTheCongregationListSubscribesStaysOnAfterANewStartAndUnsubscribes() throws Exception {
		String udid = device("356938035643801");
		View star = star(App.forsamlingar(), false);
		assertEquals(R.drawable.unselected_star, drawable(star));
		star.performClick();
		assertEquals(R.drawable.selected_star, drawable(star));
		// "1" is the interest after subscribing; the await repeats the HTTP query until that value
		// can be compared.
		assertEquals("1", App.await(() -> interest(udid, "33810")));
		Activity list = App.forsamlingar();
		// On the reopened list the star is drawn anew from the adapter, and the test waits until
		// it shows as selected.
		App.await(() -> drawable(star(list, true)) == R.drawable.selected_star);
		star = star(list, false);
		star.performClick();
		assertEquals(R.drawable.unselected_star, drawable(star));
		// After unsubscribing, the server must list "0" for the page.
		App.await(() -> "0".equals(interest(udid, "33810")));
	}

	@Test
	public void aStarOnTheNearestFiveSubscribesStaysOnWhenTheListOpensAnewAndUnsubscribes() throws Exception {
		String udid = device("356938035643802");
		Activity five = FiveNarmasteTest.nearestFive();
		View star = star(five, false);
		assertEquals(R.drawable.unselected_star, drawable(star));
		star.performClick();
		assertEquals(R.drawable.selected_star, drawable(star));
		assertEquals("1", App.await(() -> interest(udid, "33810")));
		// The list is pulled to reload, and the star on the activity FiveNarmasteTest.pull returns
		// must still be selected.
		five = FiveNarmasteTest.pull(five);
		star = star(five, false);
		assertEquals(R.drawable.selected_star, drawable(star));
		star.performClick();
		assertEquals(R.drawable.unselected_star, drawable(star));
		App.await(() -> "0".equals(interest(udid, "33810")));
		// A further reload after unsubscribing must show the unselected star.
		assertEquals(R.drawable.unselected_star, drawable(star(FiveNarmasteTest.pull(five), false)));
	}
}
