/*
 * Tests of what happens at start and on returning to a screen: push registration and location, a
 * saved start page, push notifications, and the check on return that ends the process when content
 * has changed. centrum() taps from the start page to Centrum and collects the ActivityController
 * of each screen passed, so the return tests can replay pause, stop, restart, start and resume on
 * every one. The tests share static CommonClass fields, the content file
 * stubs/server/data/296.json and ContentServer settings, and they restore what they change in
 * finally blocks.
 */
package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartPushReturnTest {
	@Test
	public void startRegistersForPushAndTakesTheDevicesLocation() throws Exception {
		// Zeroes the static location first, so the asserted coordinates can only have been set by
		// this start.
		CommonClass.currentLatitude = CommonClass.currentLongitude = 0;
		App.start();
		// The start sends its registration as a started service. Its registration_id extra is
		// handed to GCMIntentService as the reply, and the test waits for ContentServer to hold it
		// as a token.
		Intent registration = shadowOf(App.app()).getNextStartedService();
		String id = registration.getStringExtra("registration_id");
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		App.await(() -> ContentServer.tokens.containsValue(id));
		assertEquals(59.3293, CommonClass.currentLatitude, 1e-4);
		assertEquals(18.0686, CommonClass.currentLongitude, 1e-4);
		// A second start, with registration already done, must start no service.
		App.start();
		assertNull(shadowOf(App.app()).getNextStartedService());
	}

	@Test
	public void savedStartPageOpensOnTheNextStartUntilSwitchedOff() {
		Activity buttonList = centrum(App.start(), new ArrayList<>());
		// The toggle on Centrum saves it as the start page, so the next start opens a
		// ButtonListPage for 33810 marked alternateStartPage "yes".
		buttonList.findViewById(R.id.toggleButton).performClick();
		Activity saved = App.start();
		assertTrue(saved instanceof ButtonListPage);
		assertEquals("33810", saved.getIntent().getStringExtra("ButtonListId"));
		assertEquals("yes", saved.getIntent().getStringExtra("alternateStartPage"));
		assertTrue(App.texts(saved.getWindow().getDecorView()).startsWith("Pingstkyrkan Centrum\n"));
		// Switching the toggle off brings back the default start, ListPage 33795.
		saved.findViewById(R.id.toggleButton).performClick();
		Activity start = App.start();
		assertTrue(start instanceof ListPage);
		assertEquals("33795", start.getIntent().getStringExtra("ListId"));
	}

	@Test
	public void pushMessageShowsPingstNotificationThatOpensWelcome() throws Exception {
		// The intent carries only a "message" extra, with no registration_id, so the service
		// handles it as a push message.
		Robolectric.buildService(GCMIntentService.class, new Intent().putExtra("message", "Gudstjänst kl 11")).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = App.await(() -> shadowOf(nm).getNotification(0));
		assertEquals("Pingst", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Gudstjänst kl 11", n.extras.getString(Notification.EXTRA_TEXT));
		// FLAG_AUTO_CANCEL must be set, so tapping the notification removes it.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Sending the content PendingIntent must start Welcome.
		n.contentIntent.send();
		assertEquals(Welcome.class.getName(), shadowOf(App.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returnAfterTheContentChangedEndsTheProcessOnEachScreen() {
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		centrum(App.start(), screens);
		// Moving this file's modification time ahead is how the test makes the content look
		// changed.
		File data = new File("stubs/server/data/296.json");
		long was = data.lastModified();
		try {
			for (int i = 0; i < screens.size(); i++) {
				// Screen i gets a time i+1 hours ahead, so each screen sees a time later than the
				// one set for the screen before.
				data.setLastModified(System.currentTimeMillis() + 3600000L * (i + 1));
				// Clearing the record before each return stops an earlier kill from satisfying the
				// next assertion.
				ShadowProcess.clearKilledProcesses();
				screens.get(i).pause().stop().restart().start().resume();
				assertTrue(screens.get(i).get().getClass().getSimpleName(), ShadowProcess.wasKilled(Process.myPid()));
				ShadowProcess.clearKilledProcesses();
				// A second return, with the same time, must neither kill the process, finish the
				// screen nor start an activity. Only a newer time ends the process.
				screens.get(i).pause().stop().restart().start().resume();
				assertFalse(ShadowProcess.wasKilled(Process.myPid()) || screens.get(i).get().isFinishing());
				assertNull(shadowOf(App.app()).getNextStartedActivity());
			}
		} finally {
			// Puts back the original time even when an assertion fails, because the return check
			// compares against this file's time.
			data.setLastModified(was);
		}
	}

	@Test
	public void returnWhileThePublishTimeIsLateKeepsEachScreenAndWaitsBriefly() {
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		centrum(App.start(), screens);
		// The request for "pt_296.json" is delayed by 6000 ms, yet each return must finish in
		// under 5000 ms without ending the process.
		ContentServer.delays.put("pt_296.json", 6000L);
		try {
			for (ActivityController<? extends Activity> screen : screens) {
				ShadowProcess.clearKilledProcesses();
				long t = System.currentTimeMillis();
				screen.pause().stop().restart().start().resume();
				assertTrue(screen.get().getClass().getSimpleName(), System.currentTimeMillis() - t < 5000);
				assertFalse(screen.get().getClass().getSimpleName(), ShadowProcess.wasKilled(Process.myPid()));
			}
		} finally {
			// Runs App.clear even when an assertion fails.
			App.clear();
		}
	}

	@Test
	public void returnOnlineToAScreenOpenedOfflineChecksForChanges() {
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		centrum(App.start(), screens);
		ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (ActivityController<? extends Activity> screen : screens) {
			// Each screen is built again with no active network. The network is then restored
			// before the return, which must not finish the screen.
			shadowOf(cm).setActiveNetworkInfo(null);
			ActivityController<? extends Activity> offline = Robolectric.buildActivity(screen.get().getClass(), screen.get().getIntent()).setup();
			shadowOf(cm).setActiveNetworkInfo(online);
			offline.pause().stop().restart().start().resume();
			assertFalse(offline.get().getClass().getSimpleName(), offline.get().isFinishing());
		}
	}

	@Test
	public void returnWithASavedStartPageOpensItOnEachScreen() {
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		// Saves Centrum as the start page before returning to each collected screen. Each return
		// must start that ButtonListPage and finish the screen it returned to.
		centrum(App.start(), screens).findViewById(R.id.toggleButton).performClick();
		for (ActivityController<? extends Activity> screen : screens) {
			screen.pause().stop().restart().start().resume();
			Intent opened = shadowOf(App.app()).getNextStartedActivity();
			assertEquals(ButtonListPage.class.getName(), opened.getComponent().getClassName());
			assertEquals("33810", opened.getStringExtra("ButtonListId"));
			assertEquals("yes", opened.getStringExtra("alternateStartPage"));
			assertTrue(screen.get().isFinishing());
		}
	}

	/** From the start page by taps to Församlingar and its first congregation (Centrum, a ButtonListPage), collecting the screens with a return check passed on the way: the start page, the tabs, the nearest five and, from Centrum, its detail, feed and map. */
	private static Activity centrum(Activity start, List<ActivityController<? extends Activity>> screens) {
		// Sets the static CommonClass.PageType to "None" before the walk begins.
		CommonClass.PageType = "None";
		// App.controller is read here for the start page and again after each App.next to collect
		// the screen that just opened.
		screens.add(App.controller);
		App.tap(start, "Församlingar");
		// The tap leads through two activities: the first is collected as the tab screen, and the
		// second is the congregation list, whose rows are used but which is not collected.
		App.next();
		screens.add(App.controller);
		Activity list = App.next();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The rows must be laid out before "Närmaste" is tapped and before child 0 is clicked.
		App.await(() -> rows.getChildCount() > 0);
		App.tap(list, "Närmaste");
		App.next();
		screens.add(App.controller);
		// Row 0 of the congregation list, not of the nearest five, opens Centrum.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity centrum = App.next();
		// Each button opens one screen, which is collected; Centrum itself is returned rather than
		// collected.
		for (String button : new String[] { "Om församlingen", "Nyheter", "Karta" }) {
			App.tap(centrum, button);
			App.next();
			screens.add(App.controller);
		}
		return centrum;
	}

}
