/*
 * Shows one content page in a WebView with a back button, a share button and a bottom tab bar
 * built from the shared page list in Welcome.pagesNode. onCreate first checks connectivity; when
 * offline it shows an alert that leaves for the home screen. Otherwise it shows a spinner while a
 * worker thread resolves the page id and URL from the launch extras in getData, then posts
 * viewData to the UI thread to load the URL, set up the buttons and call bottomTab. bottomTab
 * copies the non-hidden root pages into CommonClass's parallel lists and builds at most five
 * cells, the last being "Mer" when there are more than five pages. onClick maps a tapped cell's id
 * back to its list index and starts the activity for that page's type, relying on the fields i and
 * check left by bottomTab.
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
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////
//      W E B P A G E . J A V A (Webpage) (displays content of webpage with back button  //
// 	   and share button)                                                  				 //
///////////////////////////////////////////////////////////////////////////////////////////

@SuppressWarnings("deprecation")
public class WebPage extends Activity implements OnClickListener {
	private SQLiteDatabase db = null;
	int i;
	/**
	 * Parallel lists indexed by tab position: lay holds each clickable cell, butlay the box around
	 * its icon, IconButton the icon and IconCaption the label. bottomTab only appends to them, so
	 * its get(i) calls line up only when it runs once per instance, as onCreate arranges.
	 */
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	/**
	 * Icon_img holds the drawable made in the latest bottomTab iteration; the highlight steps
	 * re-tint that same object white.
	 */
	Drawable Icon_img,Home_img,Middle_img,Backgroundimg;
	/**
	 * webId and bundle both end up referring to the launch extras; bundle is the one read by
	 * getData, viewData and bottomTab.
	 */
	private Bundle webId = null;
	Bundle bundle = null;
	LinearLayout BottomLayout = null,MiddleLayout = null;
	LinearLayout MainLayout = null;
	String pageUrl=null,pageTitle =null,MiddleBG=null;
	private String Pageid_value;
	ImageButton Homeimg_but;
	int screenWidth,screenHeight;
	/**
	 * Set to 1 when every tab fits in five cells and to 2 when a "Mer" cell is needed; onClick
	 * reads it before treating cell 4 as the "Mer" cell.
	 */
	private int check;
	ProgressDialog progressBar;
	/**
	 * The worker thread loops until getData returns 1.
	 */
	private int progressBarStatus = 0;
	String extraButTxt,extraButId;
	private Handler progressBarHandler = new Handler();
	int flag=0,flagtwo =0;
	Context mCtx;
	Welcome welcome = new Welcome();                          // object of welcome page
	CommonClass commonclass = new CommonClass();
	ListPage listpage = new ListPage();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpage);
		// When offline, checkInternetConnection has already swapped the layout and shown the
		// alert, so none of the setup below runs and no page is loaded.
		if (checkInternetConnection()) {
			webId = new Bundle();
			webId = this.getIntent().getExtras();
			bundle = new Bundle();
			bundle = this.getIntent().getExtras();
			// Screen size in pixels feeds the tab widths (screenWidth/5) and icon sizes
			// (screenWidth/13) in bottomTab.
			Display display = getWindowManager().getDefaultDisplay(); 
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// The user cannot dismiss this spinner; the worker closes it after getData, viewData
			// shows it again, and onPageFinished closes it once more.
			progressBar = new ProgressDialog(WebPage.this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Laddar...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setCanceledOnTouchOutside(false); 
			progressBar.show();
			// getData runs off the UI thread and always returns 1, so the while loop makes a
			// single pass; viewData is then posted to the UI thread because it touches views.
			new Thread(new Runnable() {
				public void run() {
					flag=1;
					while (progressBarStatus < 1) {
						if(flagtwo == 0){
							progressBarStatus = getData();
							if (progressBarStatus == 1) {
							    progressBar.dismiss();
							}
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							viewData();
						}
					});
				}
			}).start();
			// mCtx is assigned only on the online path; offline it stays null, and
			// isAppSentToBackground, called from onPause, throws inside its try and returns false.
			mCtx = getApplicationContext();
		}
	}

	/**
	 * Copies the page id (WebId, else pageid) and URL out of the launch extras; without a Url, the
	 * page's URL is taken from Welcome.pagesNode.
	 */
	private int getData() {		
		System.out.println("get data in webpage " + bundle.getString("WebId") + " , "+bundle.getString("Url"));
		
		Pageid_value = bundle.getString("WebId", bundle.getString("pageid"));
		pageUrl= bundle.getString("Url");
		// The loop condition stops at the first match, so with duplicate PageIds the
		// lowest-numbered entry wins. For example, WebId "12" with no Url scans Pages1, Pages2 and
		// onward until a PageId equals "12", ignoring case. Entries are keyed "Pages1" to
		// "PagesN", where N is the map's size.
		for (int i = 1; pageUrl == null && i <= Welcome.pagesNode.get("Pages").size(); i++) {
			HashMap<String, String> page = Welcome.pagesNode.get("Pages").get("Pages" + i);
			if (page.get("PageId").equalsIgnoreCase(Pageid_value))
				pageUrl = page.get("URL");
		}
		return 1;
	}

	@SuppressLint("NewApi")
	private void viewData() {
		// Re-shows the spinner the worker dismissed; it stays up until onPageFinished below and
		// covers the page load.
		progressBar.show();
		try{
			// Finds the first root-level page (RootId "0") captioned "Info"; its caption becomes
			// the share button's text. A page missing either field throws a NullPointerException
			// that the inner catch swallows, so the scan continues. If no page matches,
			// extraButTxt stays null.
			for(int i=1;i<=Welcome.pagesNode.get("Pages").size();i++){
				try{
					if((Welcome.pagesNode.get("Pages").get("Pages"+i).get("RootId").equalsIgnoreCase("0"))&&(Welcome.pagesNode.get("Pages").get("Pages"+i).get("PageCaption").equalsIgnoreCase("Info"))){
						extraButTxt=Welcome.pagesNode.get("Pages").get("Pages"+i).get("PageCaption");
						extraButId=Welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId");
						break;

					}
				}catch(Exception e){}
			}
		}catch(Exception e){}

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		MainLayout = (LinearLayout) this.findViewById(R.id.MainLayout);
		try{
			// getString returns null when FromMer is absent, so equalsIgnoreCase throws and the
			// catch skips this block. The listener set here is replaced further down, where the
			// same button gets a finish() listener; what lasts from this block is the VISIBLE
			// state.
			if(bundle.getString("FromMer").equalsIgnoreCase("yes")){
				Button backbut = (Button)findViewById(R.id.backbut);
				backbut.setText("Tillbaka");
				backbut.setTextSize(9);
				backbut.setVisibility(View.VISIBLE);
				backbut.setTextColor(Color.WHITE);
				backbut.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						Intent intent3 = new Intent(WebPage.this,MorePage.class);
						startActivity(intent3);
					}
				});
			}
		} catch (Exception e) {}
		final WebView webview = (WebView)findViewById(R.id.webpageview);
		webview.setBackgroundColor(Color.WHITE);
		// Kept hidden until onPageFinished, so the view appears only once loading ends.
		webview.setVisibility(View.INVISIBLE);
		String urlId =	pageUrl;
		String summary = "<object width=\"550\" height=\"400\"> <param name=\"movie\"" + "value='"+pageUrl+"' <embed src='" + pageUrl + "' " + "width=\"550\" height=\"400\"></embed></object>";
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setSaveFormData(true);
		// Setting a WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser; onPageFinished hides the spinner and reveals the view.
		webview.setWebViewClient(new WebViewClient() {@Override public void onPageFinished(WebView view, String url) {progressBar.dismiss();webview.setVisibility(View.VISIBLE);}});
		webview.loadUrl(pageUrl);
		Button backbut = (Button)findViewById(R.id.backbut);
		backbut.setText("Tillbaka");
		backbut.setTextSize(9);
		backbut.setTextColor(Color.WHITE);
		backbut.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				finish();
			}
		});
		// Sends a plain-text ACTION_SEND through a chooser; its label is the "Info" page caption
		// found above.
		Button sharebut = (Button)findViewById(R.id.infobut);
		sharebut.setText(extraButTxt);
		sharebut.setTextSize(9);
		sharebut.setTextColor(Color.WHITE);
		sharebut.setTypeface(Typeface.DEFAULT_BOLD);
		sharebut.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				startActivity(Intent.createChooser(i, "Dela via"));
			}
		});

		// bottomTab runs once here, after the spinner and the page load have started.
		bottomTab();
	}

	//////////////////////////////////////////////////////////////////////////
	//		B O T T O M T A B  method(setting the icons in bottom layout)  											//
	/////////////////////////////////////////////////////////////////////////
	public void bottomTab(){     // Bottom layout 
		
		// The four lists are cleared and rebuilt together, so index k refers to the same page in
		// each. Every field check comes before any add, so a page whose fields throw is skipped
		// whole and the lists keep equal length.
		commonclass.arraycaption.clear();
		commonclass.arrayicon.clear();
		commonclass.PageId.clear();
		commonclass.PageTypeId.clear();
		// Keeps only root pages (RootId "0") that are not marked HiddenPage "1". The label is
		// IconCaption, or PageCaption when IconCaption is empty. welcome.pagesNode is the static
		// Welcome.pagesNode reached through an instance.
		for(int i=1;i<=welcome.pagesNode.get("Pages").size();i++){
			try{

				if((welcome.pagesNode.get("Pages").get("Pages"+i).get("RootId").equalsIgnoreCase("0"))&&(!welcome.pagesNode.get("Pages").get("Pages"+i).get("HiddenPage").equalsIgnoreCase("1"))){
					if(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconCaption").equalsIgnoreCase("")){	
						commonclass.arraycaption.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageCaption"));
					}else{
						commonclass.arraycaption.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconCaption"));
					}
					commonclass.arrayicon.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconImage"));
					commonclass.PageId.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId"));
					commonclass.PageTypeId.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageTypeId"));
				}
			}catch(Exception e){
				
			}
		}

		// Each tab is a vertical lay cell holding butlay, which wraps the icon, above the caption.
		// All four views take the tab position as their id, so onClick can map a clicked cell back
		// to its index.
		TableLayout bottomlayout = (TableLayout)this.findViewById(R.id.BottomLayout);
		TableRow tablerow = new TableRow(this);
		tablerow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// Up to five tabs fill five equal cells; more than five gives four cells plus a fifth
		// "Mer" cell. On a 480-pixel-wide screen, cells are 96 wide in both cases.
		if(commonclass.PageId.size() <= 5){
			check = 1;
		}else{
			check = 2;
		}
		switch(check){

		case 1:   
			// This leaves the field i at the number of tabs after the loop, and onClick uses it as
			// the number of tabs to scan.
			for(i=0;i<commonclass.PageId.size(); i++)
			{
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);      
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);
				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);    
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));

				// An icon value of "0" means no image; any other value is used as a file path for
				// Drawable.createFromPath. SRC_ATOP paints gray over the icon's opaque pixels and
				// keeps its transparency.
				if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
					Icon_img = Drawable.createFromPath(commonclass.arrayicon.get(i));
					Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}else{
					IconButton.get(i).setBackgroundDrawable(null);
				}
				// The minimum icon side is screenWidth/13 with integer division, e.g. 480 / 13 =
				// 36 pixels.
				IconButton.get(i).setMinimumHeight(screenWidth/13);
				IconButton.get(i).setMinimumWidth(screenWidth/13);
				IconButton.get(i).setPadding(0, 9, 0, 9);

				IconCaption.add(new TextView(this));			// Adding text 
				IconCaption.get(i).setSingleLine(true);    
				IconCaption.get(i).setId(i); 
				IconCaption.get(i).setTextColor(Color.GRAY);
				IconCaption.get(i).setGravity(Gravity.CENTER);
				IconCaption.get(i).setText(commonclass.arraycaption.get(i));
				IconCaption.get(i).setPadding(9, 0, 9, 0);
				// Marquee ellipsizing scrolls only while the TextView is selected, which the
				// highlight steps below set for the active tab.
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12);



				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));       //Adding icon and caption to linear layout
				// Highlights the tab of the page being shown with the "over" background and a
				// white caption and icon. Icon_img here is the drawable created for this same tab
				// above, so re-tinting it white replaces the gray.
				if (Pageid_value.equalsIgnoreCase(commonclass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);

					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				
				// The same highlight applies when the ListRootId, ListSuperRootId or AltListId
				// extra names this tab. An absent extra gives null, so equalsIgnoreCase throws and
				// the catch skips only that check.
				try{
					if(bundle.getString("ListRootId").equalsIgnoreCase(commonclass.PageId.get(i))){
						lay.get(i).setBackgroundResource(R.drawable.over);   
						IconCaption.get(i).setTextColor(Color.WHITE);
						
						if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
		
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(i).setSelected(true);
					}
				}catch(Exception e){}
				
				try{
				if(bundle.getString("ListSuperRootId").equalsIgnoreCase(commonclass.PageId.get(i))){
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);
					
					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				}catch(Exception e){}
				try{
				if(bundle.getString("AltListId").equalsIgnoreCase(commonclass.PageId.get(i))){
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);
					
					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				}catch(Exception e){}
				
				
				tablerow.addView(lay.get(i));
				
			}
			break;
		case 2:
			// Only the first four pages get cells of their own; the fifth slot becomes the "Mer"
			// cell below, so pages from index 4 onward have no cell in this bar.
			for(i=0;i<4; i++)
			{
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);      
				// With more than five tabs, each of the four page cells takes a fifth of the width,
				// like the "Mer" cell, e.g. 480 / 5 = 96 pixels.
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);
				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);    
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/4, LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));

				if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
					Icon_img = Drawable.createFromPath(commonclass.arrayicon.get(i));
					Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}else{
					IconButton.get(i).setBackgroundDrawable(null);
				}
				IconButton.get(i).setMinimumHeight(screenWidth/13);
				IconButton.get(i).setMinimumWidth(screenWidth/13);
				IconButton.get(i).setPadding(0, 9, 0, 9);

				IconCaption.add(new TextView(this));			// Adding text 
				IconCaption.get(i).setSingleLine(true);    
				IconCaption.get(i).setId(i); 
				IconCaption.get(i).setTextColor(Color.GRAY);
				IconCaption.get(i).setGravity(Gravity.CENTER);
				IconCaption.get(i).setText(commonclass.arraycaption.get(i));
				IconCaption.get(i).setPadding(9, 0, 9, 0);
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12);

				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));       //Adding icon and caption to linear layout

				if (Pageid_value.equalsIgnoreCase(commonclass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);

					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				
				// These checks match the extra-based highlights of the first layout, each skipped
				// by its catch when its extra is absent.
				try{
				if(bundle.getString("ListRootId").equalsIgnoreCase(commonclass.PageId.get(i))){
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);
					
					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				}catch(Exception e){}
				
				try{
				if(bundle.getString("ListSuperRootId").equalsIgnoreCase(commonclass.PageId.get(i))){
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);
					
					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				}catch(Exception e){}
				
				try{
				if(bundle.getString("AltListId").equalsIgnoreCase(commonclass.PageId.get(i))){
					lay.get(i).setBackgroundResource(R.drawable.over);   
					IconCaption.get(i).setTextColor(Color.WHITE);
					
					if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){			// Setting icon image
	
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				}catch(Exception e){}
				
				
				tablerow.addView(lay.get(i));
			}


			// Built after the loop at fixed index 4, so it comes right after the four page cells
			// in lay and in the row. Its icon is the bundled emptybox drawable, and its icon box
			// is fixed at 35 pixels high.
			lay.add(new LinearLayout(this));				// lay.get(4) used for last element of array
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);      
			lay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth/5,LayoutParams.WRAP_CONTENT));
			lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			lay.get(4).setOnClickListener(this);
			lay.get(4).setClickable(true);
			butlay.add(new LinearLayout(this));
			butlay.get(4).setId(4);  
			butlay.get(4).setPadding(0, 5, 0, 0);
			butlay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, 35));
			butlay.get(4).setOnClickListener(this);
			butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			IconButton.add(new ImageView(this));
			Icon_img = this.getResources().getDrawable(R.drawable.emptybox);
			Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
			IconButton.get(4).setBackgroundDrawable(Icon_img);
			IconButton.get(4).setMinimumHeight(screenWidth/13);
			IconButton.get(4).setMinimumWidth(screenWidth/13);    

			IconCaption.add(new TextView(this));
			IconCaption.get(4).setSingleLine(true);   
			IconCaption.get(4).setId(4); 
			IconCaption.get(4).setTextColor(Color.GRAY);
			IconCaption.get(4).setGravity(Gravity.CENTER);
			IconCaption.get(4).setText("Mer");
			IconCaption.get(4).setTextSize(12);
			
			IconButton.get(4).setId(4);    
			butlay.get(4).addView(IconButton.get(4));
			lay.get(4).addView(butlay.get(4));
			lay.get(4).addView(IconCaption.get(4));   //image source added to linear layout

			// PageId.get(4) is the fifth listed page, which has no cell of its own here, so
			// showing it lights up the "Mer" cell instead. size() is above five in this layout, so
			// index 4 exists.
			if (Pageid_value.equalsIgnoreCase(commonclass.PageId.get(4))) {
				lay.get(4).setBackgroundResource(R.drawable.over);   
			}
			
			try{
			// Here i is 4, left by the loop above, so IconCaption.get(i) and IconButton.get(i) are
			// the "Mer" cell's views and Icon_img is the emptybox drawable. The icon check reads
			// arrayicon.get(4), the fifth page's entry.
			if(bundle.getString("FromMer").equalsIgnoreCase("yes")){
				lay.get(4).setBackgroundResource(R.drawable.over);   
				IconCaption.get(i).setTextColor(Color.WHITE);
				
				if(!commonclass.arrayicon.get(i).equalsIgnoreCase("0")){
	
					Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				
			}
			}catch(Exception e){}
			tablerow.addView(lay.get(4));           //added last element
			break;		
		}
		// The row is added once; with no qualifying root pages it stays empty.
		bottomlayout.addView(tablerow);
	}
	////////////////////////////////////////////////////////////////////
	//		 O N C L I C K  method  					                  //
	////////////////////////////////////////////////////////////////////
	public void onClick(View v) {
		// v is a cell (lay) or its icon box (butlay), and both carry the tab position as their id,
		// so matching lay.get(j).getId() amounts to matching j.
		int viewid = v.getId();     
		// The field i holds the tab count left by bottomTab: at most 5, or 4 when a "Mer" cell exists.
		for(int j=0;j<i;j++){
			if(viewid == lay.get(j).getId()){     // check for which id we have to display different page
				// PageTypeId picks the target: 6 opens DetailPage, 7 a list page and 3 another
				// WebPage. Types 6 and 3 open nothing when the tapped tab is the page already
				// shown. Integer.parseInt needs a numeric string here.
				if(Integer.parseInt(commonclass.PageTypeId.get(j))==6){
					if(!Pageid_value.equalsIgnoreCase(commonclass.PageId.get(j))){
						Intent intent1 = new Intent(WebPage.this, DetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("detailId",commonclass.PageId.get(j));
						intent1.putExtras(bundle);
						startActivity(intent1);
					}
					
				}
				else if(Integer.parseInt(commonclass.PageTypeId.get(j))==7){
					ArrayList<String> listType = null;
					String npageid =null;
					// If pagesNode has no "Pages" entry, size() throws and the outer catch ends
					// the process with System.exit(0).
					try{
						// This looks up the root page whose id equals the tapped tab's page id
						// and collects its Listtype.
						for(int i=1;i<=welcome.pagesNode.get("Pages").size();i++){
						try{
							if(welcome.pagesNode.get("Pages").get("Pages"+i).get("RootId").equalsIgnoreCase("0"))
							 {
								if(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId").equalsIgnoreCase(commonclass.PageId.get(j)))
								{
									npageid = welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId");
									// A fresh list is made for each match, so only the last
									// matching root page's Listtype is kept, at index 0.
									listType = new ArrayList<String>();
									try{
										if(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId").equalsIgnoreCase(npageid))
										{
											listType.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("Listtype"));
										}
									}catch(Exception e){}
								}
							 }
						}catch(Exception e){}
					  }
					 }
					  catch(Exception e){System.exit(0);}
					  
					// Listtype "11" opens TabListPage with ListId and kartaflag "no_displaykarta",
					// even when the tab is the page already shown. Any other value opens ListPage,
					// unless the tab is the current page.
					if(listType.get(0).toString().equalsIgnoreCase("11")){
						Intent intent2 = new Intent(WebPage.this,TabListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("kartaflag","no_displaykarta");
						bundle.putString("ListId",npageid);
						intent2.putExtras(bundle);
						startActivity(intent2);
					}else{
						if(!Pageid_value.equalsIgnoreCase(commonclass.PageId.get(j))){
							Intent intent2 = new Intent(WebPage.this,ListPage.class);
							Bundle bundle = new Bundle();
							bundle.putString("ListId",commonclass.PageId.get(j));
							intent2.putExtras(bundle);
							startActivity(intent2);
						}
					}
				}
				else if(Integer.parseInt(commonclass.PageTypeId.get(j))==3){
					if(!Pageid_value.equalsIgnoreCase(commonclass.PageId.get(j))){
						// Starts a new WebPage instance for the other page's WebId instead of
						// reloading this one.
						Intent intent2 = new Intent(WebPage.this,WebPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("WebId",commonclass.PageId.get(j));
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
				
				}
			}
			// This test sits inside the loop, so it fires on the first pass, j = 0. In the "Mer"
			// layout j only reaches 3, so only the "Mer" cell's id, 4, gets here. check == 2 is
			// tested first, so lay.get(4) is never evaluated when fewer than five cells exist,
			// where it would be out of range.
			if ((check == 2) && (viewid == lay.get(4).getId())){
				Intent intent3 = new Intent(WebPage.this,MorePage.class);
				startActivity(intent3);
				break;
			}
		}                       
	}

	//////////////////////////////////////////////////////////////////////////////////
//////////  When app goes to background
/////////////////////////////////////////////////////////////////////////////////
	
	
	public static boolean isAppSentToBackground (final Context context) {
	    // Compares the package of the top activity in the most recent task with this app's
	    // package; a different package means another app is in front, and the method returns true.
	    // Any exception, such as one from a null context, is swallowed and the method returns
	    // false.
	    try{
	        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
	       
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        
	        if (!tasks.isEmpty()) {
	            ComponentName topActivity = tasks.get(0).topActivity;
	            if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            	 Log.w( " YES TRUE ","isAppSentToBackground ");
	                return true;
	            }
	        }
	        Log.w( " YES FALSE ","isAppSentToBackground ");
	    }catch(Exception e){}

	    return false;
	}
	@Override
	protected void onPause()
	{
	    super.onPause();

	    isAppSentToBackground(mCtx);
	}
	////////////////////////////////////////////////////////////////////////////////
	// Checking Internet Connection
	/////////////////////////////////////////////////////////////////////////////
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connection counts only when an active network exists and is both available and
		// connected; each of the three calls queries the active network again.
		if (conMgr.getActiveNetworkInfo() != null	&& conMgr.getActiveNetworkInfo().isAvailable()	&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else

			setContentView(R.layout.progress_screen);
			// The else has no braces, so only setContentView belongs to it; the statements from
			// here run only because the true branch has already returned.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Varning");
			// The dialog cannot be cancelled. OK finishes this activity and opens the home screen
			// in a new task, so the user leaves the app instead of seeing a blank page.
			alertDialogBuilder.setMessage("V\u00e4nligen Anslut till Internet").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					WebPage .this.finish();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// false makes onCreate skip all loading.
			return false;
	}
}
