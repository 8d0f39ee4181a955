package se.zendatro.pingst;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start command (README): Welcome launched by Robolectric, its host; prints the screen it opens and its texts. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Activity page = App.start();
		App.await(() -> App.texts(page.getWindow().getDecorView()).length() > 0);
		System.out.println("Showing " + page.getClass().getSimpleName() + ":\n" + App.texts(page.getWindow().getDecorView()));
	}
}
