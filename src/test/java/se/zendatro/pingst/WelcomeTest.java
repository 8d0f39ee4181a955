package se.zendatro.pingst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Test
	public void startCreatesTablesAndOpensTheOrganisationsStartPage() {
		Activity page = App.start();
		SQLiteDatabase db = page.openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
		c.moveToFirst();
		assertEquals("0", c.getString(0));
		c.close();
		assertTrue(page instanceof ListPage);
		assertEquals("33795", page.getIntent().getStringExtra("ListId"));
	}

	@Test
	public void withoutNetworkWelcomeWarns() {
		shadowOf((ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		App.launch(Welcome.class, new Intent(App.app(), Welcome.class));
		assertEquals("Varning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
