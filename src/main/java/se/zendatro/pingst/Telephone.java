/*
 * Shows one button per phone number passed in the TelNumber extra, each opening the system dialer
 * prefilled with that number, plus a close button that finishes the screen. onCreate first calls
 * checkInternetConnection. Only when it returns true are the extras read and the buttons built.
 * Otherwise the screen is replaced by a progress layout and a blocking alert whose OK leaves the
 * app for the home screen. Number buttons are kept in homeMenuButton so each click listener can
 * read its own button's current text by index.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public class Telephone extends Activity {

	private ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	private ArrayList<String> arrayicon = new ArrayList<String>();
	private ArrayList<String> arraycaption = new ArrayList<String>();
	private ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	private ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	private ArrayList<String> PageTypeId = new ArrayList<String>();
	private ArrayList<String> PageTypeId1 = new ArrayList<String>();
	Drawable Icon_img;
	private String PageId1;
	private LocationManager locationManager;
	private String provider;
	private int check;
	Context mCtx;
	private int width;
	ArrayList<String> PageId = new ArrayList<String>();
	LinearLayout mainlayout, mlayout;
	Bundle bundle;
	private GoogleMap map;

	Welcome welcome = new Welcome();
	ListPage listpage = new ListPage();

	/**
	 * Dial buttons in the order of the comma-separated numbers; a button's index here equals its
	 * view id and the index its listener captures.
	 */
	ArrayList<Button> homeMenuButton = new ArrayList<Button>();
	CommonClass commonclass = new CommonClass();

	@SuppressLint( { "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.telephone);

		// Without a connection nothing below runs, so the buttons are never built and only the
		// alert from checkInternetConnection is shown.
		if (checkInternetConnection()) {

			// The launching intent must carry extras including a TelNumber string, since both are
			// used directly below.
			bundle = getIntent().getExtras();
			// close button
			final Button closeButton = (Button) findViewById(R.id.close);
			GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,
					new int[] { 0xFFFFFFFF, 0xFFFF0000 });
			closeButton.setBackgroundDrawable(gd1);
			closeButton.bringToFront();
			LayoutParams vp = new LayoutParams(300, 70);
			closeButton.setLayoutParams(vp);

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Telephone.this.finish();
					GradientDrawable gd1 = new GradientDrawable(
							Orientation.TOP_BOTTOM, new int[] { 0xFFFF0000,
									0xFFFF0000 });
					closeButton.setBackgroundDrawable(gd1);
				}
			});

			mlayout = (LinearLayout) findViewById(R.id.MainLayout);
			mainlayout = (LinearLayout) findViewById(R.id.subMainLayout);

			// one dial button per comma-separated number
			String numbers[] = bundle.getString("TelNumber").split(",");
			// String.split drops trailing empty entries but keeps inner ones, so "111,,222,"
			// yields three buttons with a blank middle one.
			for (int i = 0; i < numbers.length; i++) {
				homeMenuButton.add(new Button(this));
				homeMenuButton.get(i).setPadding(0, 5, 0, 0);
				homeMenuButton.get(i).setId(i);

				homeMenuButton.get(i).setText(numbers[i]);
				homeMenuButton.get(i).setTextColor(Color.WHITE);
				homeMenuButton.get(i).setBackgroundResource(
						R.drawable.telno_selector);
				LayoutParams vp1 = new LayoutParams(300, 70);
				vp1.gravity = Gravity.CENTER;
				homeMenuButton.get(i).setLayoutParams(vp1);
				// Copied into a final local so the anonymous listener can capture the loop
				// position.
				final int t = i;
				try {
					homeMenuButton.get(i).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// A blank entry, such as the middle one in "111,,222", gets a
									// button that does nothing when tapped.
									if (!homeMenuButton.get(t).getText()
											.toString().equalsIgnoreCase("")) {
										CommonClass.PageType = "Another";
										Intent dial = new Intent();
										// ACTION_DIAL only opens the dialer with the tel: number
										// filled in; the user still has to place the call.
										dial.setAction(Intent.ACTION_DIAL);
										dial.setData(Uri
												.parse("tel:"
														+ homeMenuButton.get(t)
																.getText()
																.toString()));
										startActivity(dial);
									}
								}
							});

				} catch (Exception e1) {
					System.out.println("exc inside viewdata " + e1);
				}

				mainlayout.addView(homeMenuButton.get(i));

			}
			mCtx = getApplicationContext();

		}
	}

	/**
	 * Reports whether an active network exists and is both available and connected. When it is
	 * not, the method swaps the content view to the progress layout and shows a non-cancelable
	 * alert. It then returns false at once without waiting for the user, so the caller must skip
	 * its own setup.
	 */
	private boolean checkInternetConnection() {
		boolean isConnected = false;
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			isConnected = true;

		} else {
			setContentView(R.layout.progress_screen);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("Varning");
			// Not cancelable, so back or an outside tap cannot dismiss it and OK is the only way
			// out.
			alertDialogBuilder
					.setMessage("Vänligen Anslut till Internet")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// OK finishes this activity and starts the launcher's home
									// screen in a new task, taking the user out of the app.
									Telephone.this.finish();
									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		}
		return isConnected;

	}
}
