/*
 * Shows one page's HTML text from the shared page data held in Welcome's static maps, with a
 * bottom row of tabs for the root pages that open other screens. onCreate checks connectivity and
 * shows a spinner. A worker thread then waits for getData and posts viewData to the UI thread, and
 * viewData renders the page and calls bottomTab. bottomTab fills parallel lists whose indexes
 * equal the view ids, and onClick depends on those ids, on the field i and on check, all left by
 * bottomTab. Download is a separate helper that remembers the result for the last URL it fetched.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DetailPage extends Activity implements OnClickListener {
	Bundle extras;
	/**
	 * PageId, PageTypeId, arraycaption and arrayicon are parallel lists: index n holds the same
	 * visible root page in each, in the order bottomTab found it.
	 */
	ArrayList<String> PageId = new ArrayList<String>();
	/**
	 * Cells in lay get their list index as view id, which is how onClick maps a click back to a
	 * page.
	 */
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	ArrayList<String> arrayicon = new ArrayList<String>();
	ArrayList<String> arraycaption = new ArrayList<String>();
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	ArrayList<String> PageTypeId = new ArrayList<String>();
	/**
	 * i is shared by the loops in viewData, bottomTab and onClick. The value bottomTab leaves in
	 * it bounds the loop in onClick.
	 */
	int screenWidth, i, screenHeight, PAGEID, imgCounter = 1, thumimgCounter = 1;
	String extraButTxt, TEXT, PAGECAPTION, IMAGEURL, MiddleBG;
	String path;
	LinearLayout MainLayout, BottomLayout, MiddleLayout;
    /**
     * Id of the page being shown, set in viewData. It is compared in bottomTab to highlight the
     * current tab and in onClick to avoid reopening the same page.
     */
    private String Pageid_value;
    private int id_value = 0;
    LinearLayout middlelayout;
    Drawable Icon_img, Home_img, Backgroundimg, Middle_img;
    private Drawable Iconimage;
    ImageButton Homeimg_but;
    Context mCtx;
    private String FONT;
    private String FONTCOLOR;
    private int  formscript;
	private String formsep, formsyntax;
	private ArrayList<String> formbutpropty = new ArrayList<String>();
	ArrayList<String> formbutton = new ArrayList<String>();
	ArrayList<Button> FBUTTON = new ArrayList<Button>();
	private ArrayList<String> subarraycaption = new ArrayList<String>();
	private ArrayList<String> subpageId = new ArrayList<String>();
	private ArrayList<String> subpageTypeId = new ArrayList<String>();
	/**
	 * The worker thread in onCreate loops until this reaches 1.
	 */
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	ProgressDialog progressBar;
	/**
	 * The worker thread calls getData on each pass only while flagtwo is 0.
	 */
	int flag = 0, flagtwo = 0;
	/**
	 * Set to 1 when there are at most five root pages and 2 otherwise. The "Mer" cell is handled
	 * in onClick only when it is 2.
	 */
	private int check;
	private int count;
	/**
	 * One-entry cache for Download. The start value "0" makes the first real URL count as new.
	 */
	String lastUrl="0",lastFilepath="0";
	Welcome welcome=new Welcome();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage);
		// The page is built only when a network is up. Otherwise checkInternetConnection has
		// already switched the layout and shown its alert.
		if (checkInternetConnection() == true) {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// The top strip spans the full width and one ninth of the height, so a 1920 px tall
			// screen gives 213 px.
			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
			LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight / 9);
			topLayout.setLayoutParams(LinearParams);
			extras = this.getIntent().getExtras();
			// The spinner can't be cancelled by the user and is dismissed from the worker thread
			// once getData returns 1.
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Hämtar innehåll...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setCanceledOnTouchOutside(false);
			progressBar.show();
			// getData returns 1 at once, so the loop ends after its first pass. View work is then
			// posted with runOnUiThread because views must be changed on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					flag = 1;
					while (progressBarStatus < 1) {
						if (flagtwo == 0) {
							progressBarStatus = getData();
							if (progressBarStatus == 1) {
								progressBar.dismiss();
							}
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// The layout is inflated again right before viewData, which then looks
							// its views up in this fresh hierarchy.
							setContentView(R.layout.detailpage);
							viewData();
						}
					});
				}
			}).start();
			// mCtx is set after the thread has started and is read later by onPause.
			mCtx = getApplicationContext();
		}
		
	}


	/**
	 * Always returns 1, which ends the worker loop in onCreate after one call.
	 */
	private int getData() {
		return 1;
	}


	@SuppressLint("NewApi")
	private void viewData() {
		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		// createFromPath reads a drawable from a file path; if it gives null, the layout is left
		// with no background.
		Backgroundimg = Drawable.createFromPath(Welcome.Organisation.get("BackgroundImage"));
		MainLayout.setBackgroundDrawable(Backgroundimg);
		FONT = Welcome.Organisation.get("AppFont");
		FONTCOLOR = Welcome.Organisation.get("ForeColor");
		try{
		// Page entries are keyed "Pages1" to "PagesN", counting from 1 up to the map size. An
		// entry whose keys are missing throws in the inner try and is skipped.
		for (i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try {
				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")
						&& Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption")
						   .equalsIgnoreCase("Info")) {
					// The first root page (RootId "0") captioned "Info" gives the button text. If
					// there is none, extraButTxt stays null.
					extraButTxt = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption");
					break;
				}
			} catch (Exception e) {
			}
		  }
		} catch (Exception e) {
		}
		Button infobut = (Button) findViewById(R.id.infobut);
		infobut.setText(extraButTxt);
		infobut.setTextSize(9);
		infobut.setTextColor(Color.BLACK);
		// The listener is empty, so tapping this button does nothing.
		infobut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		try{
		for (i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try {
				// Every entry is checked for the page to show. The id may come from the "pageid"
				// or the "detailId" extra, and a later match overwrites an earlier one.
				if ((Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId")
								.equalsIgnoreCase(extras
										.getString("pageid")) || Welcome.pagesNode.get("Pages")
								.get("Pages" + i).get("PageId")
								.equalsIgnoreCase(extras.getString("detailId")) )) {
					Pageid_value = Welcome.pagesNode.get("Pages").get("Pages" + i)
							.get("PageId");

					WebView webview = (WebView) findViewById(R.id.webpageview);
					String txtcontent = Welcome.pagesNode.get("Pages").get("Pages" + i)
							.get("Text");
					webview.setBackgroundColor(Color.TRANSPARENT);
					// Font family and color from the organisation settings go into the body style,
					// and the page text is inserted as HTML without changes.
					webview.loadData(
							"<html><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><body style='background-color: transparent;font-family:"
									+ FONT
									+ ";color:"
									+ FONTCOLOR
									+ ";'>"
									+ txtcontent + "</body></html>", "text/html",
							"UTF-8");
				}
			} catch (Exception e) {
			}

		}
		} catch (Exception e){
			// Reached when the Pages map itself can't be read, for example when pagesNode has no
			// "Pages" key; the whole process then exits.
			System.exit(0);
		}
		bottomTab();
	}

	/**
	 * Collects the visible root pages (RootId "0" and HiddenPage not "1") in key order, then
	 * builds one table row of tab cells from them.
	 */
	private void bottomTab() {
		try{
		for (i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try {
				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId")
						.equalsIgnoreCase("0") && !Welcome.pagesNode.get("Pages").get("Pages" + i).get("HiddenPage").equalsIgnoreCase("1")) {
					// An empty IconCaption falls back to the page's PageCaption.
					if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption")
							.equalsIgnoreCase("")) {
						arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption"));
					}
					else {
						arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption"));
					}
					// IconImage is used as a file path, or "0" for no icon, as the cell code below
					// reads it.
					arrayicon.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconImage"));
					PageId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId"));
					PageTypeId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageTypeId"));
				}
			} catch (Exception e) {
			}
		  }
		} catch (Exception e) {
			System.exit(0);
		}

		TableLayout BottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
		TableRow tablerow=new TableRow(this);
		TableRow.LayoutParams BRprams=new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		tablerow.setLayoutParams(BRprams);
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Up to five root pages each get a cell. With six or more, four get cells and a fifth
		// "Mer" cell is added.
		if(PageId.size()<=5)
			check=1;
		else
			check=2;
		
		switch (check) {
		case 1:
			// Builds one cell for each root page, at most five.
			for (i = 0; i < PageId.size(); i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);
				// Each cell is a fifth of the screen width whatever the count, so 1080 px gives
				// 216 px cells and three pages leave the row partly empty.
				lay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 5,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);
				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 5,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));
				/********** Set icon images in buttons *************/
				if (!arrayicon.get(i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(arrayicon.get(i));
					Icon_img.setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				else {

					IconButton.get(i).setBackgroundDrawable(null);
				}

				// Minimum icon size is screenWidth/13, for example 1080/13 = 83 px.
				IconButton.get(i).setMinimumHeight(screenWidth / 13);
				IconButton.get(i).setMinimumWidth(screenWidth / 13);
				IconCaption.add(new TextView(this));
				IconCaption.get(i).setSingleLine(true);
				IconCaption.get(i).setId(i);
				IconCaption.get(i).setTextColor(Color.WHITE);
				IconCaption.get(i).setGravity(Gravity.CENTER);

				IconCaption.get(i).setText(arraycaption.get(i));
				// A marquee only scrolls while the view is selected, and only the current page's
				// caption is selected below.
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));
				// Pageid_value is set only when viewData() matched a page. If none matched it is
				// still null and this call throws.
				if (Pageid_value.equalsIgnoreCase(PageId.get(i))) {
					// The cell of the page being shown gets the "one" background.
					lay.get(i).setBackgroundResource(R.drawable.one);
					IconCaption.get(i).setSelected(true);
				}

				tablerow.addView(lay.get(i));
			}
			break;
		
		case 2:
			// Only the first four root pages get cells here. The fifth slot is the "Mer" cell
			// built after the loop.
			for (i = 0; i < 4; i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);
				// The outer cell has a fixed width of 95 px, while its inner button layout is a
				// quarter of the screen width.
				lay.get(i).setLayoutParams(
						new TableRow.LayoutParams(95,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);
				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 4,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));
				/********** Set icon images in buttons *************/
				if (!arrayicon.get(i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(arrayicon.get(i));
					Icon_img.setColorFilter(Color.DKGRAY, Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				else {

					IconButton.get(i).setBackgroundDrawable(null);
				}

				IconButton.get(i).setMinimumHeight(screenWidth / 13);
				IconButton.get(i).setMinimumWidth(screenWidth / 13);
				IconButton.get(i).setPadding(0, 9, 0, 9);
				IconCaption.add(new TextView(this));
				IconCaption.get(i).setSingleLine(true);
				IconCaption.get(i).setId(i);
				IconCaption.get(i).setTextColor(Color.DKGRAY);
				IconCaption.get(i).setGravity(Gravity.CENTER);

				IconCaption.get(i).setText(arraycaption.get(i));
				IconCaption.get(i).setPadding(9, 0, 9, 0);
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12f);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));
				// The current page's cell is highlighted with the "over" background, a white
				// caption and a white icon.
				if (Pageid_value.equalsIgnoreCase(PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!arrayicon.get(i).equalsIgnoreCase("0")) {
						// Icon_img still holds this cell's drawable from the block above, so
						// tinting it again recolors this cell's icon.
						Icon_img.setColorFilter(Color.WHITE,
								Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}

					IconCaption.get(i).setSelected(true);
				}
				// The same highlight is applied when the ListRootId, ListSuperRootId or AltListId
				// extra names this page. If an extra is absent, getString gives null and the catch
				// skips that check.
				try {
					if (extras.getString("ListRootId").equalsIgnoreCase(
							PageId.get(i))) {

						lay.get(i).setBackgroundResource(R.drawable.over);
						IconCaption.get(i).setTextColor(Color.WHITE);
						if (!arrayicon.get(i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE,
									Mode.SRC_ATOP);
							IconButton.get(i).setBackgroundDrawable(Icon_img);
						}

						IconCaption.get(i).setSelected(true);
					}
				} catch (Exception e) {
				}

				try {
					if (extras.getString("ListSuperRootId").equalsIgnoreCase(
							PageId.get(i))) {

						lay.get(i).setBackgroundResource(R.drawable.over);
						IconCaption.get(i).setTextColor(Color.WHITE);
						if (!arrayicon.get(i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE,
									Mode.SRC_ATOP);
							IconButton.get(i).setBackgroundDrawable(Icon_img);
						}

						IconCaption.get(i).setSelected(true);
					}
				} catch (Exception e) {
				}

				try {
					if (extras.getString("AltListId").equalsIgnoreCase(
							PageId.get(i))) {

						lay.get(i).setBackgroundResource(R.drawable.over);
						IconCaption.get(i).setTextColor(Color.WHITE);
						if (!arrayicon.get(i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE,
									Mode.SRC_ATOP);
							IconButton.get(i).setBackgroundDrawable(Icon_img);
						}

						IconCaption.get(i).setSelected(true);
					}
				} catch (Exception e) {
				}

				tablerow.addView(lay.get(i));
			}

			// The fifth cell has view id 4, which onClick matches when check is 2 to open
			// MorePage.
			lay.add(new LinearLayout(this));
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);
			lay.get(4).setLayoutParams(
					new TableRow.LayoutParams(screenWidth / 5,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			lay.get(4).setOnClickListener(this);
			lay.get(4).setClickable(true);
			butlay.add(new LinearLayout(this));
			butlay.get(4).setId(4);
			butlay.get(4).setPadding(0, 5, 0, 0);
			butlay.get(4).setLayoutParams(
					new TableRow.LayoutParams(screenWidth / 5, 35));
			butlay.get(4).setOnClickListener(this);
			butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			IconButton.add(new ImageView(this));
			IconButton.get(4).setBackgroundResource(R.drawable.emptybox);

			IconButton.get(4).setMinimumHeight(screenWidth / 13);
			IconButton.get(4).setMinimumWidth(screenWidth / 13);
			IconCaption.add(new TextView(this));
			IconCaption.get(4).setSingleLine(true);
			IconCaption.get(4).setId(4);
			IconCaption.get(4).setTextColor(Color.WHITE);
			IconCaption.get(4).setGravity(Gravity.CENTER);

			IconCaption.get(4).setText("Mer");
			IconCaption.get(4).setTextSize(10);
			IconButton.get(4).setId(4);
			butlay.get(4).addView(IconButton.get(4));
			lay.get(4).addView(butlay.get(4));
			lay.get(4).addView(IconCaption.get(4));
			// The fifth root page in PageId decides whether the "Mer" cell gets the "one"
			// background.
			if (Pageid_value.equalsIgnoreCase(PageId.get(4))) {

				lay.get(4).setBackgroundResource(R.drawable.one);
			}
			tablerow.addView(lay.get(4));
			break;
		}
		// The finished row is added to the table as its only row in this method.
		BottomLayout.addView(tablerow);
	}

	@Override
	public void onClick(View v) {
		// Cells, their inner button layouts, icons and captions all share the index as id, so a
		// click on any of them gives the same viewid.
		final int viewid = v.getId();
		// Loops up to the field i, which holds the count of page cells the last bottomTab() built:
		// one for each root page in the first case, 4 in the second, whose "Mer" cell is handled
		// below. View ids equal the list index, so j and the clicked id line up.
		for (int j = 0; j < i; j++) {
			if (viewid == lay.get(j).getId()) {
				// Page type 6 opens another DetailPage through the "detailId" extra, and type 3
				// opens WebPage through "WebId". Both are skipped when the clicked page is the one
				// already shown.
				if (Integer.parseInt(PageTypeId.get(j)) == 6) {

					if (!Pageid_value.equalsIgnoreCase(PageId.get(j))) {
						Intent intent = new Intent(DetailPage.this,
								DetailPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("detailId", PageId.get(j));

						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if (Integer.parseInt(PageTypeId.get(j)) == 3) {
					if (!Pageid_value.equalsIgnoreCase(PageId.get(j))) {
						Intent intent = new Intent(DetailPage.this,
								WebPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("WebId", PageId.get(j));

						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if (PageTypeId.get(j).equalsIgnoreCase("7")) {

					// Type 7 looks up the clicked root page's Listtype to choose between the
					// tabbed list and the plain list.
					ArrayList<String> listType = null;
					String npageid = null;
					try {
						// This local i hides the field, so the outer loop bound, which reads the
						// field i, is not changed.
						int i = 1;
						while (i <= Welcome.pagesNode.get("Pages")
								.size()) {

							try {
								if (Welcome.pagesNode.get("Pages")
										.get("Pages" + i).get("RootId")
										.equalsIgnoreCase("0")
										&& Welcome.pagesNode.get("Pages")
												.get("Pages" + i)
												.get("PageId")
												.equalsIgnoreCase(PageId.get(j))) {
									npageid = Welcome.pagesNode.get("Pages")
											.get("Pages" + i).get("PageId");

									// listType is rebuilt on every matching page, so only the last
									// root page with this id decides which screen opens.
									listType = new ArrayList<String>();
									if (Welcome.pagesNode.get("Pages")
											.get("Pages" + i).get("PageId")
											.equalsIgnoreCase(npageid)) {
										listType.add(Welcome.pagesNode
												.get("Pages").get("Pages" + i)
												.get("Listtype"));
									}

								}

							} catch (Exception e) {

							}

							i++;
						}
					} catch (Exception e) {
						System.exit(0);
					}
					// Listtype "11" opens TabListPage with "ListId" and kartaflag
					// "no_displaykarta", even for the current page. Any other Listtype opens
					// ListPage unless the clicked page is the one shown.
					if (listType != null && !listType.isEmpty() && listType.get(0) != null
							&& listType.get(0).toString().equalsIgnoreCase("11")) {
						Intent intent = new Intent(DetailPage.this,
								TabListPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("kartaflag", "no_displaykarta");
						bundle.putString("ListId", npageid);

						intent.putExtras(bundle);
						startActivity(intent);
					} else {

						if (!Pageid_value.equalsIgnoreCase(PageId.get(j))) {
							Intent intent = new Intent(DetailPage.this,
									ListPage.class);

							Bundle bundle = new Bundle();

							bundle.putString("ListId", PageId.get(j));

							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

				}
			}
		}

		// When check is 2 the loop above stops at index 3, so id 4 here can only be the "Mer"
		// cell.
		if (check == 2) {
			if (viewid == lay.get(4).getId()) {

				Intent intent = new Intent(DetailPage.this, MorePage.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Downloads Url into a dot-prefixed file in a hidden folder on external storage and returns
	 * its path, or null. A call with the same URL as the last one, ignoring case, returns the
	 * earlier result without a request.
	 */
	public String Download(String Url, String filename, String flag) {


		path = null;
			if(!lastUrl.equalsIgnoreCase(Url)){
			lastUrl = Url;
			try {

				try {

					String getUrl = Url;
					// Only spaces are percent-encoded; every other character is passed to URL
					// unchanged.
					URL url = new URL(getUrl.replace(" ", "%20"));
					HttpURLConnection c = (HttpURLConnection) url
							.openConnection();
					c.setRequestMethod("GET");
					c.connect();

					File SDCardRoot = new File(Environment
							.getExternalStorageDirectory()
							+ "/.PingstAppenditAB");

					// The result of mkdir is not checked; a folder that already exists is fine.
					SDCardRoot.mkdir();

					// create a File object for the output file
					File file = new File(SDCardRoot, "." + filename);
					if (file.createNewFile()) {
						file.createNewFile();
					}
					// now attach the OutputStream to the file object, instead of
					// a String representation
					FileOutputStream fos = new FileOutputStream(file);

					InputStream is = c.getInputStream();
					int size = c.getContentLength();

					int downloadedSize = 0;
					byte[] buffer = new byte[1024];
					int bufferLength = 0; // used to store a temporary size of
											// the buffer

					while ((bufferLength = is.read(buffer)) > 0) {
						fos.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
					}

					is.close();
					fos.close();

					// The path is returned if the byte count equals Content-Length, or when the
					// server sends no length (size is -1) and the stream was read to its end.
					if (size == -1 || downloadedSize == size) {
						// Download successfull
						path = file.getPath();
					}
				}

				catch (MalformedURLException e) {

				}

				catch (IOException e) {

					// A malformed URL also leaves path null, from the reset at the top.
					path = null;
					e.printStackTrace();
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			// The counter for the given kind is raised after every real attempt, whether it worked
			// or not. Cached returns don't count.
			if (flag.equalsIgnoreCase("iconimg")) {
				CommonClass.iconimgCounter++;
			} else if (flag.equalsIgnoreCase("thumImg")) {
				CommonClass.thumimgCounter++;
			} else if (flag.equalsIgnoreCase("img")) {
				CommonClass.imgCounter++;
			}
			// A null result is cached as well, so asking again for the same URL returns null until
			// a different URL is requested.
			lastFilepath = path;
		}
		else{

			path = lastFilepath;
		}

		return path;
	}

	/**
	 * Returns true only when the top activity of the first task from getRunningTasks(1) belongs to
	 * another package. An empty list or any exception, such as a null context, gives false.
	 */
	public static boolean isAppSentToBackground(final Context context) {

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					Log.w(" YES TRUE ", "isAppSentToBackground ");
					return true;
				}
			}
			Log.w(" YES FALSE ", "isAppSentToBackground ");
		} catch (Exception e) {
			// Nothing to do
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the log line from this check has an effect; the returned value is not used.
		isAppSentToBackground(mCtx);
	}

	
	
	
	
	/**
	 * Returns true when the active network exists, is available and is connected. Otherwise it
	 * shows the progress layout and a non-cancellable alert whose OK button finishes this activity
	 * and opens the home screen, then returns false.
	 */
	private boolean checkInternetConnection() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}

		else {
			setContentView(R.layout.progress_screen);
			// no connection available
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					DetailPage.this);

			alertDialogBuilder.setTitle("Varning");

			alertDialogBuilder
					.setMessage("Vänligen Anslut till Internet")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();

									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain
											.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);

								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
			return false;
		}

	}

}
