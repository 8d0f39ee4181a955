package se.zendatro.pingst;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the app as its users do: the content stand-in up, a device with network and a location, Welcome launched by the host. */
final class App {
	static ActivityController<? extends Activity> controller;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the device a network and a location (Stockholm), then launches Welcome and answers the page it opens. */
	static Activity start() {
		ContentServer.start();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.3293);
		here.setLongitude(18.0686);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		CommonClass.startjsoncallCheck = 0;
		CommonClass.otherjsoncallCheck = 0;
		CommonClass.morePageIds.clear();
		CommonClass.PageType = "None";
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getDeviceId() == null)
			shadowOf(tm).setDeviceId("356938035643809");
		launch(Welcome.class, new Intent(app(), Welcome.class));
		return next();
	}

	/** Has the content stand-in hide every root page but the first four (Nyheter, Församlingar, Info, Läs online), until cleared. */
	static void fourRootPages() {
		ContentServer.edits.put("(\"ID\":\"(33798|33794|33799|33800|33801|33796)\",\"RootId\":\"0\"[^}]*\"HiddenPage\":)\"0\"", "$1\"1\"");
	}

	/** Undoes the stand-in's edits, missing files and delays. */
	static void clear() {
		ContentServer.edits.clear();
		ContentServer.missing.clear();
		ContentServer.delays.clear();
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controller = c;
		return c.get();
	}

	/** Opens the activity the app started last, as the host would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next() {
		Intent intent = await(() -> shadowOf(app()).getNextStartedActivity());
		try {
			return (T) launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper while background work goes on, until the condition answers non-null (or true). */
	static <T> T await(Callable<T> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value))
					return value;
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out");
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** From the start, the Församlingar tab: its TabListPage opens the list of congregations (33792), shown once its rows are there. */
	static ListPage forsamlingar() {
		tap(start(), "Församlingar");
		App.next();
		ListPage list = App.next();
		await(() -> find(list.getWindow().getDecorView(), "Pingstkyrkan Centrum"));
		return list;
	}

	/** Taps the clickable view showing the text, or the list row showing it, once it shows. */
	static void tap(Activity a, String text) {
		View v = await(() -> find(a.getWindow().getDecorView(), text));
		while (!v.isClickable() && !(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		if (v.isClickable())
			v.performClick();
		else
			((ListView) v.getParent()).performItemClick(v, ((ListView) v.getParent()).getPositionForView(v), 0);
	}

	/** The first visible text view in the tree that shows the text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The HTML the web view was last given, once it has some. */
	static String web(Activity a, int id) {
		WebView w = a.findViewById(id);
		return await(() -> shadowOf(w).getLastLoadData() == null ? null : shadowOf(w).getLastLoadData().data);
	}

	/** Pulls the list down from its top. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + 100 * v.getResources().getDisplayMetrics().density, 0));
	}

	/** The captions of the screen's bottom tabs, one a line, once they show. */
	static String tabs(Activity a) {
		return await(() -> {
			String s = texts(a.findViewById(R.id.BottomLayout));
			return s.isEmpty() ? null : s;
		});
	}

	/** Pans the map by as many drags; each camera change draws the next part of its pins. */
	static void pan(ViewGroup pins, int drags) {
		View.OnTouchListener drag = shadowOf(pins).getOnTouchListener();
		for (int i = 0; i < drags; i++) {
			drag.onTouch(pins, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
			drag.onTouch(pins, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 140, 0));
			await(() -> true);
		}
	}

	/** Runs the steps, then gives back the congregations the app keeps for its whole run; the other tests' maps rest on them. */
	static void keepingCongregations(Runnable steps) {
		List<String> names = new ArrayList<>(CommonClass.pagenameArray), ids = new ArrayList<>(CommonClass.pageidArray);
		try {
			steps.run();
		} finally {
			CommonClass.pagenameArray.clear();
			CommonClass.pagenameArray.addAll(names);
			CommonClass.pageidArray.clear();
			CommonClass.pageidArray.addAll(ids);
		}
	}

	/** The visible texts of a view tree, one a line. */
	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				s.append(texts(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}
}
