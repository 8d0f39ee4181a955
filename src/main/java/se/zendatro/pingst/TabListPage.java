/*
 * Android activity that shows places on a Google map and a bottom row of tab slots built from root
 * pages. onCreate checks the network, opens the local database, sizes the top strip, prepares a
 * spinner and calls viewData. viewData uses intent extras to forward to FiveNarmaste, open
 * ListPage, or build the map. In the map case a worker thread polls fivenarmaste.getData until it
 * returns at least 1, then getData loads page settings; on the UI thread the camera is centred,
 * markers are added in batches on camera changes, and bottomTab builds the tabs. State is shared
 * through static fields of Welcome and CommonClass, and onClick relies on the field i that
 * bottomTab leaves behind.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TabListPage extends Activity implements OnClickListener, OnMarkerClickListener, OnInfoWindowClickListener{
	Drawable Backgroundimg;
	String FONTCOLOR;
	String[] LDATA, LDATA1;
	/**
	 * Exclusive end index of the next marker batch; onCameraChange draws entries markerCount up to
	 * size, then advances it by one step.
	 */
	int size;
	ProgressDialog progressBar;
	ListView childlistView;
	LinearLayout BottomLayout,MiddleLayout,MainLayout;
	String MiddleBG;
	Drawable Middle_img,Icon_img,Home_img,DListiconimageURL;
	ImageButton Homeimg_but;
	private Drawable DListimageURL,DListtopimageURL,subListimageURL;
	private String listimageurl,sublistimageurl;
	private String[] Listimageicon;
	/**
	 * Loop counter shared across methods: bottomTab leaves it at the number of page slots built,
	 * and onClick reads it as its loop bound.
	 */
	int i;
	String id;
	String listcaption, listdate, listtesertxt;
	List<String> captionvalue = new ArrayList<String>();
	Bundle bundle;
	double latitude,longitude;
	String idvalue;
	List<String> pageidvalue = new ArrayList<String>();
	List<String> listiconimg = new ArrayList<String>();
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	ArrayList<String> Newslist = new ArrayList<String>();
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	/**
	 * Set by bottomTab to 1 for five or fewer root pages and 2 for more; onClick tests 2 before
	 * handling the Mer slot at index 4.
	 */
	private int check;
	private SQLiteDatabase db;
	Bundle webId;
	WebView webview;
	/**
	 * PageId of the page this activity shows, set by getData; bottomTab highlights the matching
	 * tab and onClick ignores taps on it for page types 6, 7 and 3.
	 */
	private String Pageid_value, KeyFiltername;
	private String OrganizationId;
	private String searchtextbox_value;
	int screenWidth,screenHeight;
	RelativeLayout topLayout,pagesLay,secondlistpageLay,firstlistpageLay;
	private String listurl;
	private String showfilter_value;
	String title;
	Integer checklistvalue = 0;
	private ArrayList<String> captiondate = new ArrayList<String>();
	Button firstBut, secondBut, thirdBut;
	ArrayList<String> subApp = new ArrayList<String>();
	int test = 0;
	EditText search_txt;
	String result = null;
	String thumbimage;
	LinearLayout main;
	ListView mainListView;
	private LocationManager locationManager; 
	private String provider;
	double lat, lng;
	private GoogleMap map; // GoogleMap object
	/**
	 * Index of the first map entry not yet drawn; reset to 0 before the camera listener is
	 * installed.
	 */
	int markerCount;
	Marker mymarker;
	String tabFlag = "nothing";
	TextView tv;
	/**
	 * Name and city of the entry being drawn; the camera loop sets them before each drawMarker
	 * call, which reads them for the marker title and snippet.
	 */
	String pagename = "";
	String city = "";
    /**
     * Caption and id of the first root page captioned Info, filled by getData.
     */
    String extraButTxt,extraButId;
    String firstbutListid;
    String narmasteidrec;
    Welcome welcome = new Welcome();
	
	CommonClass commonclass = new CommonClass();
	ListPage listpage = new ListPage();
	FiveNarmaste fivenarmaste = new FiveNarmaste();
	/**
	 * Polled by the worker thread in viewData; the loop ends once fivenarmaste.getData returns 1
	 * or more.
	 */
	private int progressBarStatus = 0;
	int flagtwo = 0;
	
	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablistpage);
		// Without a connection, checkInternetConnection replaces the layout and shows its dialog,
		// and none of the setup below runs, so bundle, db and progressBar stay null.
		if (checkInternetConnection()) {
			db = this.openOrCreateDatabase("StartPageDB", MODE_PRIVATE, null);
			bundle = this.getIntent().getExtras();
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
			// The top strip is a ninth of the screen height, e.g. 1920 / 9 = 213 px after integer
			// division.
			LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight / 9);
			topLayout.setLayoutParams(LinearParams);
			progressBar = new ProgressDialog(this);
			// The spinner cannot be closed by the user; only the worker thread in viewData
			// dismisses it once data has loaded.
			progressBar.setCancelable(false);
			try{
	             progressBar.setMessage("Hämtar innehåll...");
	             }
	             catch(Exception e){
	             progressBar.setMessage("Hämtar innehåll...");  
	             }
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setCanceledOnTouchOutside(false);
			viewData();
		}
	}

	/**
	 * Scans Welcome.pagesNode "Pages" entries keyed "Pages1" to "PagesN" for the one whose PageId
	 * matches the ListId extra, ignoring case, and copies its caption, filter name, id, image, and
	 * filter and search flags. It then finds the first root page (RootId "0") captioned Info for
	 * the extra button. A bad single entry is skipped by its inner catch; failure to reach the
	 * page map or the extras exits the process. Always returns 1.
	 */
	private int getData() {
		try{
			// Keys are 1-based, so i runs from 1 to size inclusive; a key absent from that range
			// makes get return null and the inner catch skips it.
			for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
				try{
				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(
						bundle.getString("ListId"))) {
					title = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption");
					KeyFiltername = Welcome.pagesNode.get("Pages").get("Pages" + i).get("KeyFilterName");
					Pageid_value = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId");
					listurl = Welcome.pagesNode.get("Pages").get("Pages" + i).get("Image");
					showfilter_value = Welcome.pagesNode.get("Pages").get("Pages" + i).get("Showfilter");
					searchtextbox_value = Welcome.pagesNode.get("Pages").get("Pages" + i).get("SearchTextBox");
					// The first matching page wins.
					break;
				}
				}catch (Exception e) {}
			}
		}catch (Exception e) {		
		System.exit(0);
		}
		
		try {
			// getString returns null for an absent key; only a null bundle throws here.
			firstbutListid = bundle.getString("ListId");
		} catch (Exception e) {
			System.exit(0);
		}

		try{
		for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try{
			// Only pages with RootId "0" and caption Info, ignoring case, qualify, and the loop
			// stops at the first.
			if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0") &&
			   Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption").equalsIgnoreCase("Info")) {
				extraButTxt = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption");
				extraButId = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId");
				break;
			}
			}catch (Exception e) {}
		}
		}catch (Exception e) {
			System.exit(0);
		}

		return 1;
	}

	/**
	 * Picks what this activity shows from the extras "kartatonarmaste" and "kartaflag". It wires
	 * the three tab buttons and, for the map case, shows the info button and GPS hints, then
	 * starts the worker thread that loads data, places markers and builds the bottom tabs.
	 */
	@SuppressLint("NewApi")
	private void viewData() {
		try{
		// A missing "kartatonarmaste" extra makes getString return null; the call on it throws, is
		// caught, and the method goes on to the steps below.
		if(bundle.getString("kartatonarmaste").equalsIgnoreCase("yes"))
		{
			firstbutListid = bundle.getString("ListId");
			Intent intent2 = new Intent(this, FiveNarmaste.class);
			// This local Bundle shadows the field; the ListId was read from the field just above.
			Bundle bundle = new Bundle();
			bundle.putString("ListId", firstbutListid);
			bundle.putString("title", title);
			intent2.putExtras(bundle);
			// finish only marks the activity for closing, so the rest of viewData still runs after
			// this branch.
			finish();
			startActivity(intent2);
		}
		}catch (Exception e) {
		}
		final RelativeLayout firstlistpageLay = (RelativeLayout) findViewById(R.id.firstListPagelayout);
		final RelativeLayout secondlistpageLay = (RelativeLayout) findViewById(R.id.secondListPagelayout);

		Welcome.Organisation.get("BackgroundImage");
		Welcome.Organisation.get("LogoImage");
		Welcome.Organisation.get("ForeColor");
		Welcome.Organisation.get("OrganisationId");
		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);

		// ForeColor and OrganisationId from the shared organisation map are kept in fields.
		FONTCOLOR = Welcome.Organisation.get("ForeColor");
		OrganizationId = Welcome.Organisation.get("OrganisationId");
		LinearLayout layout = (LinearLayout) findViewById(R.id.SubMainLayout);

		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		
		ListView view = (ListView) findViewById(R.id.list);
		
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.pagesRelativeLayout);

		search_txt = (EditText) findViewById(R.id.searchtxt);
		// Final locals with the same names as the fields, so the anonymous listeners below can
		// capture them.
		final Button firstBut  = (Button) findViewById(R.id.firstButton);
		final Button secondBut = (Button) findViewById(R.id.secondButton);
		final Button thirdBut  = (Button) findViewById(R.id.thirdButton);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		
		// Shows the first list layout, marks the first button selected, then opens FiveNarmaste
		// with this page's ListId and title.
		firstBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				secondlistpageLay.setVisibility(View.INVISIBLE);
				firstlistpageLay.setVisibility(View.VISIBLE);
				firstlistpageLay.bringToFront();
				firstBut.setBackgroundResource(R.drawable.selected_tab);
				secondBut.setBackgroundResource(R.drawable.unselected_tab);
				thirdBut.setBackgroundResource(R.drawable.unselected_tab);
				
				Intent intent2 = new Intent(TabListPage.this, FiveNarmaste.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("ListId", bundle
						.getString("ListId"));
				bundle1.putString("title", title);
				intent2.putExtras(bundle1);
				startActivity(intent2);
				
			}
		});
		// Tapping the second tab does nothing; it is the one the map branch marks selected.
		secondBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Shows the second list layout and opens ListPage with flagValue "lista" and this page's
		// ListId.
		thirdBut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tabFlag = "lista";
				thirdtBut();
			}

			private void thirdtBut() {
				firstlistpageLay.setVisibility(View.INVISIBLE);
				secondlistpageLay.setVisibility(View.VISIBLE);
				secondlistpageLay.bringToFront();
				
				Intent intent2 = new Intent(TabListPage.this, ListPage.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("flagValue", "lista");
				bundle1.putString("ListId", bundle
						.getString("ListId"));
				intent2.putExtras(bundle1);
				startActivity(intent2);
				
			}

		});
		
		// The kartaflag extra must be present: a null from getString makes the call throw, with no
		// catch here. "no_displaykarta" opens the list view as the third tab does, "displaykarta"
		// builds the map, and any other value leaves the layout as inflated.
		if(bundle.getString("kartaflag").equalsIgnoreCase("no_displaykarta"))
		{
			firstlistpageLay.setVisibility(View.INVISIBLE);
			secondlistpageLay.setVisibility(View.VISIBLE);
			secondlistpageLay.bringToFront();
			
			Intent intent2 = new Intent(TabListPage.this, ListPage.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("flagValue", "lista");
			bundle1.putString("ListId", bundle
					.getString("ListId"));
			intent2.putExtras(bundle1);
			startActivity(intent2);
		}
		else if(bundle.getString("kartaflag").equalsIgnoreCase("displaykarta"))
		{
		
		// enabledGPS is used below to warn when the best provider is GPS but GPS is switched off.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabledGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		try {
			// Loads child data through the ListPage instance; any exception is ignored and the map
			// is still built.
			listpage.getChildData("33792");
		} catch (Exception e2) {
		}
		topLayout.setVisibility(View.VISIBLE);
		
		TableLayout tableLayout = (TableLayout) findViewById(R.id.BottomLayout);
		tableLayout.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		buttonLayout.setBackgroundColor(Color.BLACK);
		Button infobut = (Button) findViewById(R.id.infobut);
		infobut.setVisibility(View.VISIBLE);
		infobut.setText(extraButTxt);
		infobut.setTextColor(Color.WHITE);
		infobut.setTypeface(Typeface.DEFAULT_BOLD);
		infobut.setTextSize(9f);
		// Opens a chooser for a plain-text ACTION_SEND intent with no text attached.
		infobut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				startActivity(Intent.createChooser(i, "Dela via"));
			}
		});
		
		// Both list layouts are hidden so the map shows, and the second tab is marked selected.
		secondlistpageLay.setVisibility(View.INVISIBLE);
		firstlistpageLay.setVisibility(View.INVISIBLE);
		firstBut.setBackgroundResource(R.drawable.unselected_tab);
		secondBut.setBackgroundResource(R.drawable.selected_tab);
		thirdBut.setBackgroundResource(R.drawable.unselected_tab);
		// Shows the GPS icon hint; its button only dismisses the dialog.
		ALERTMESSAGE1("Tryck på GPS-ikonen överst till höger på kartbilden för att visa din position om den inte visas med blå cirkel på rätt plats.");
		// getting GoogleMap object from MapFragment
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Turns on the map's own location layer.
		map.setMyLocationEnabled(true);     
		 
        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();
 
        // Getting the name of the best provider
        provider = locationManager.getBestProvider(criteria, false);
        // The warning comes from ALERTMESSAGE, whose OK button also finishes this activity.
        if (provider.equalsIgnoreCase("gps") && !enabledGPS) {
		ALERTMESSAGE("Vänligen slå på GPS för att hitta de fem närmaste kyrkor och rutt för kyrkorna.");
        }
		// Shown before the worker thread starts and dismissed from that thread once data arrives.
		progressBar.show();
		// The worker calls fivenarmaste.getData repeatedly with no pause until it returns 1 or
		// more. On exactly 1 it runs getData for page settings and closes the spinner; a value
		// above 1 also ends the loop, but both steps are then skipped. Map work is then posted to
		// the UI thread.
		new Thread(new Runnable() {
			public void run() {
				while (progressBarStatus < 1) {
					progressBarStatus = fivenarmaste.getData("33792");

					 if(progressBarStatus == 1){
						 		getData();
						 		progressBar.dismiss();
					 	 }
				}

				runOnUiThread(new Runnable(){
					public void run() {
				        
				        // The camera centres on the position held in CommonClass at this moment,
				        // at zoom 9.
				        LatLng latLng = new LatLng(CommonClass.currentLatitude, CommonClass.currentLongitude);
				        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 9));
				        // Drawing restarts from the first entry when the listener is installed.
				        markerCount = 0;
						// Writes the entry count and each raw entry to standard output.
						System.out.println("size check " + CommonClass.pagenameArray.size());
						for(int i=0;i<CommonClass.pagenameArray.size();i++)
						{
							System.out.println("names check " + CommonClass.pagenameArray.get(i));
						}
						// Starting batch size: each camera change draws one quarter of the map
						// entries, e.g. 20 entries give 5 markers per change, and at least one.
						size = Math.max(1, CommonClass.pagenameArray.size() / 4);
						// each camera change adds the next quarter of the markers
						map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				            @Override 
				            public void onCameraChange(CameraPosition pos) {
				                    // Same quarter formula as the starting size. Trace with 9
				                    // entries: step 2; changes draw [0,2), [2,4), [4,6), [6,8),
				                    // then [8,9) because i stops at 9; markerCount becomes 10, so
				                    // later changes draw nothing.
				                    int step = Math.max(1, CommonClass.pagenameArray.size() / 4);
				                    String lat = "";
				                    String lng = "";
				                    
				                    // Once every entry is drawn, later camera changes add nothing.
				                    // The last batch stops at the end of the entries.
				                    if(markerCount >= CommonClass.pagenameArray.size())
				                    {
				                    	// do nothing
				                    }
				                    else
				                    {
				                    	for(int i=markerCount;i<size && i<CommonClass.pagenameArray.size();i++)
				        				{
				                    		String[] strArr = null;
				                    		try{
				                    			// Entries have the form name~city~lat,lng: part 0 is
				                    			// the title, part 1 the snippet, part 2 the
				                    			// comma-separated coordinates. Each part is read in
				                    			// its own try, so a short entry does not stop the
				                    			// batch.
				                    			strArr = CommonClass.pagenameArray.get(i).split("~");
				                    		}catch (Exception e) {}
				        					try{
				        						pagename = strArr[0];
				        					}catch (Exception e) {}
				        					try{         					
				        						city = strArr[1];
				        					}catch (Exception e) {}
				        					try{
				        						String[] arr = strArr[2].split(",");
				        						lat = arr[0];
				        						lng = arr[1];
				        					}catch (Exception e) {}
				        						
				        					try{
				        						// If the coordinates do not parse, only this entry's
				        						// marker is skipped.
				        						drawMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
				        					}catch (Exception e) {}
				        				}
				        				// The next batch starts where this one was meant to end,
				        				// even when the last batch stopped early at the end of the
				        				// list.
				        				markerCount = size;
				        				size = size + step;
				                    }
				            }
				        });
						
						// Bottom tabs are built once, right after the camera listener is
						// installed.
						bottomTab();
					}
				});
				
			}
		}).start();

	}

	}
	
	
	/**
	 * Adds one red pin at point, titled with pagename and with city as snippet; it reads those
	 * fields, so callers set them first. The marker click, info window click and info window
	 * adapter are registered again on every call, replacing the map's previous ones, and mymarker
	 * keeps only the last marker added.
	 */
	private void drawMarker(LatLng point){    
	    // Creating an instance of MarkerOptions
	      MarkerOptions markerOptions = new MarkerOptions();
	    
	     // Setting latitude and longitude for the marker
	      markerOptions.position(point);
	      
	      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
	      // A value of "0" leaves the title unset; the snippet below follows the same rule.
	      if(!pagename.equalsIgnoreCase("0"))
	      {
	    	  markerOptions.title(pagename);
	      }
	      if(!city.equalsIgnoreCase("0"))
	      {
	    	  markerOptions.snippet(city);
	    	  
	      }
	     
	      mymarker = map.addMarker(markerOptions);
	      
	      // every popup window event is handled by this listener
	      map.setOnMarkerClickListener(this);
	      map.setOnInfoWindowClickListener(this);
	      // A new adapter, and so a new inflated view, is made on each call.
	      map.setInfoWindowAdapter(new MyInfoWindowAdapter());
	  }

	/**
	 * Rebuilds the shared CommonClass page lists from root pages (RootId "0") that are not hidden,
	 * then adds one row of bottom tabs. Five or fewer pages get a slot each, a fifth of the screen
	 * wide. More than five show the first four pages plus a fifth "Mer" slot.
	 */
	public void bottomTab() {
		// The four shared lists are cleared first and each qualifying page adds one value to each,
		// so index k refers to the same page in all four.
		CommonClass.arraycaption.clear();
		CommonClass.arrayicon.clear();
		CommonClass.PageId.clear();
		CommonClass.PageTypeId.clear();
		for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try{
			// A page whose RootId, HiddenPage or IconCaption is missing throws before any add and
			// is skipped, so the lists stay aligned.
			if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0") &&
			    !Welcome.pagesNode.get("Pages").get("Pages" + i).get("HiddenPage").equalsIgnoreCase("1")) {

				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption").equalsIgnoreCase("")) {
					CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption"));
				} else {
					CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption"));
				}
				CommonClass.arrayicon.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconImage"));

				CommonClass.PageId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId"));

				CommonClass.PageTypeId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageTypeId"));
			}
			}catch (Exception e) {}
		}
		TableLayout bottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
		TableRow tablerow = new TableRow(this);
		tablerow.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER);

		// E.g. 5 root pages take case 1 with 5 slots; 7 pages take case 2 with the first four
		// pages plus Mer.
		if (CommonClass.PageId.size() <= 5) {
			check = 1;
		} else {
			check = 2;
		}
		switch (check) {
		case 1:
			// Builds one slot for each root page, in cells a fifth of the screen wide.
			for (i = 0; i < CommonClass.PageId.size(); i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				// Slot views use ids from 0, the same as their index. onClick matches v.getId()
				// against these ids.
				lay.get(i).setId(i);
				// Each slot is a fifth of the screen wide, e.g. 1080 / 5 = 216 px, whatever the
				// page count.
				lay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 5,
								LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 5,
								LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				// An icon path of "0" means no icon; other paths are loaded from file and tinted
				// gray with SRC_ATOP.
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {

					Icon_img = Drawable.createFromPath(CommonClass.arrayicon
							.get(i));
					Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(i).setBackgroundDrawable(null);
				}
				// Icon minimum size is a thirteenth of the screen width, e.g. 1080 / 13 = 83 px.
				IconButton.get(i).setMinimumHeight(screenWidth / 13);
				IconButton.get(i).setMinimumWidth(screenWidth / 13);
				IconButton.get(i).setPadding(0, 9, 0, 9);
				IconCaption.add(new TextView(this));
				IconCaption.get(i).setSingleLine(true);
				IconCaption.get(i).setId(i);
				IconCaption.get(i).setTextColor(Color.GRAY);
				IconCaption.get(i).setGravity(Gravity.CENTER);
				IconCaption.get(i).setText(CommonClass.arraycaption.get(i));
				IconCaption.get(i).setPadding(9, 0, 9, 0);
				// A marquee caption scrolls only while its TextView is selected, which happens
				// only for the current page's tab below.
				IconCaption.get(i).setEllipsize(TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12f);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));

				// The current page's tab gets the over background, a white caption and its icon
				// retinted white; Icon_img still holds this slot's drawable.
				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						Icon_img.setColorFilter(Color.WHITE,
								PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}

				// The slot is added in page order, so tab position matches list index.
				tablerow.addView(lay.get(i));
			}
			break;
		case 2:
			// Only four page slots are built; the loop leaves i at 4, so onClick's loop checks
			// these four and the Mer slot is handled on its own.
			for (i = 0; i < 4; i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);
				lay.get(i).setLayoutParams(
						new TableRow.LayoutParams(95,
								LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(
						new TableRow.LayoutParams(screenWidth / 4,
								LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {

					Icon_img = Drawable.createFromPath(CommonClass.arrayicon
							.get(i));
					Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(i).setBackgroundDrawable(null);
				}
				IconButton.get(i).setMinimumHeight(screenWidth / 13);
				IconButton.get(i).setMinimumWidth(screenWidth / 13);
				IconButton.get(i).setPadding(0, 9, 0, 9);
				IconCaption.add(new TextView(this));
				IconCaption.get(i).setSingleLine(true);
				IconCaption.get(i).setId(i);
				IconCaption.get(i).setTextColor(Color.GRAY);
				IconCaption.get(i).setGravity(Gravity.CENTER);
				IconCaption.get(i).setText(CommonClass.arraycaption.get(i));
				IconCaption.get(i).setPadding(9, 0, 9, 0);
				IconCaption.get(i).setEllipsize(TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12f);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));

				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						Icon_img.setColorFilter(Color.WHITE,
								PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}

				tablerow.addView(lay.get(i));
			}
			// fifth slot is the "Mer" (more) button
			lay.add(new LinearLayout(this));
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);
			lay.get(4).setLayoutParams(
					new TableRow.LayoutParams(screenWidth / 5,
							LayoutParams.WRAP_CONTENT));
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
			// Mer uses the bundled emptybox drawable tinted gray, not a downloaded icon.
			Icon_img = getResources().getDrawable(R.drawable.emptybox);
			Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
			IconButton.get(4).setBackgroundDrawable(Icon_img);

			IconButton.get(4).setMinimumHeight(screenWidth / 13);
			IconButton.get(4).setMinimumWidth(screenWidth / 13);
			IconCaption.add(new TextView(this));
			IconCaption.get(4).setSingleLine(true);
			IconCaption.get(4).setId(4);
			IconCaption.get(4).setTextColor(Color.GRAY);
			IconCaption.get(4).setGravity(Gravity.CENTER);
			IconCaption.get(4).setText("Mer");
			IconCaption.get(4).setTextSize(12f);
			IconButton.get(4).setId(4);
			butlay.get(4).addView(IconButton.get(4));
			lay.get(4).addView(butlay.get(4));
			lay.get(4).addView(IconCaption.get(4));

			// Index 4 here is the fifth root page, which has no slot of its own; if it is the
			// current page, the Mer slot is highlighted.
			if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(4))) {
				lay.get(4).setBackgroundResource(R.drawable.over);
			}
			tablerow.addView(lay.get(4));
			break;
		}
		// The finished row is appended to the BottomLayout table.
		bottomLayout.addView(tablerow);
	}
	
	
	/**
	 * Handles taps on the bottom tabs. It uses the field i, which is left at the number of page
	 * slots built (the page count or 4), as the loop bound. Tapping the tab for the current page does nothing
	 * for types 6, 7 and 3.
	 */
	public void onClick(View v) {

		// Slot ids equal their indices, and each icon holder carries its slot's id and shares this
		// listener, so a tap on either matches the same j.
		int viewid = v.getId();
		for (int j = 0; j < i; j++) {
			if (viewid == lay.get(j).getId()) {
				// PageTypeId must parse as an int; type 6 opens DetailPage, 7 a list, 3 WebPage,
				// and any other type does nothing.
				if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 6) {
					if (!Pageid_value
							.equalsIgnoreCase(CommonClass.PageId.get(j))) {
						Intent intent1 = new Intent(this, DetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("detailId", CommonClass.PageId.get(j));
						intent1.putExtras(bundle);
						startActivity(intent1);
					}

				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 7) {

					ArrayList<String> listType = null;
					try {
						// This loop variable shadows the field i, so the outer loop's bound is
						// unchanged.
						for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {

							try{
							if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId")
									.equalsIgnoreCase("0")
									&& Welcome.pagesNode.get("Pages")
											.get("Pages" + i).get("PageId")
											.equalsIgnoreCase(CommonClass.PageId.get(j))) {
								String npageid = Welcome.pagesNode.get("Pages")
										.get("Pages" + i).get("PageId");

								// Each id match starts a new list. If there is no match,
								// listType stays null and the get(0) below throws.
								listType = new ArrayList<String>();
								try {
									if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId")
											.equalsIgnoreCase(npageid))
										listType.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("Listtype"));
								} catch (Exception e) {
								}
							}
							}catch (Exception e) {}
						}
					} catch (Exception e2) {
						// The process exits if the page map cannot be read.
						System.exit(0);
					}
					// List type "11" is not opened from a tab, and neither is the current page.
					if (!listType.get(0).toString().equalsIgnoreCase("11")
							&& !Pageid_value.equalsIgnoreCase(CommonClass.PageId
									.get(j))) {

						Intent intent2 = new Intent(this, ListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("ListId", CommonClass.PageId.get(j));
						intent2.putExtras(bundle);
						startActivity(intent2);

					}
				}

				else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 3) {

					if (!Pageid_value
							.equalsIgnoreCase(CommonClass.PageId.get(j))) {

						Intent intent2 = new Intent(this, WebPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("WebId", CommonClass.PageId.get(j));
						intent2.putExtras(bundle);
						startActivity(intent2);
					}

				} else {
					Integer.parseInt(CommonClass.PageTypeId.get(j));
				}
			}
		}

		 // Index 4 is the Mer slot only when check is 2; with exactly five pages it is a page
		 // slot, handled by the loop above.
		 if(check==2){
			 if (viewid==lay.get(4).getId()) {
				Intent intent3 = new Intent(this, MorePage.class);

				startActivity(intent3);
			}
		 }
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling: the camera centres on the marker and
		// its info window opens.
		return false;
	}

	/**
	 * Back sends the user to the home screen without finishing this activity; returning true
	 * consumes the key. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.w("tlp back button", "clicked ");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With a network and CommonClass.PageType "None", compares the stored publish time with a
	 * fresh download and ends the process if they differ; otherwise, if the local database names a
	 * start page, opens ButtonListPage for it and finishes. PageType "Another" is reset to "None",
	 * so the next restart runs the check.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (checkInternetConnection()) {
			if(CommonClass.PageType.equalsIgnoreCase("None"))
			{
				String beforeRead = "";
				String afterRead = "";
				String pt = "";
				
				try {
					// On the first run the file does not exist, openFileInput throws, and
					// beforeRead stays empty.
					FileInputStream fis = this.openFileInput("PublishTime_Pingst");

					if (fis != null) {
						InputStreamReader isr = new InputStreamReader(fis);
						BufferedReader bufferedReader = new BufferedReader(isr);
						StringBuilder sb = new StringBuilder();
						String receiveString = "";

						// readLine drops line breaks, so a multi-line file is joined into one
						// string before comparing.
						while ((receiveString = bufferedReader.readLine()) != null) {
							sb.append(receiveString);
						}

						fis.close();
						beforeRead = sb.toString();

					}
				} catch (Exception e) {
				}
				try { 
					String url = "http://content.example/json/pt_296.json";
					// get() waits at most 3 seconds. If the download fails, pt stays "", and the
					// stored publish time is kept below.
					AsyncTask<String, Void, String> ptReceiveResult = new PublishTime().execute(url);
					pt = ptReceiveResult.get(3, TimeUnit.SECONDS); 
				
				} catch (Exception e) { }
				if (pt.equals("")) pt = beforeRead;
				
				try {
					// Writing pt and reading it back makes afterRead equal to what was stored.
					// E.g. first run: beforeRead "" and a downloaded value "X" give afterRead "X",
					// which differs, so the process is killed.
					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("PublishTime_Pingst", MODE_PRIVATE));
					outputStreamWriter.write(pt);
					outputStreamWriter.close();
				}
				catch (IOException e) {
				}
				try {
					FileInputStream fis = this.openFileInput("PublishTime_Pingst");

					if (fis != null) {
						InputStreamReader isr = new InputStreamReader(fis);
						BufferedReader bufferedReader = new BufferedReader(isr);
						StringBuilder sb = new StringBuilder();
						String receiveString = "";

						while ((receiveString = bufferedReader.readLine()) != null) {
							sb.append(receiveString);
						}

						fis.close();
						afterRead = sb.toString();

					}
				} catch (Exception e) {
				}
				// publish time changed since the last read: kill the process
				if(!beforeRead.equalsIgnoreCase(afterRead))
				{
					// Killing this process ends the app at once; nothing after this runs.
					int pid = android.os.Process.myPid();
				    android.os.Process.killProcess(pid);
				}
				// db is null when onCreate ran without a network, so it is opened here.
				if (db == null) db = this.openOrCreateDatabase("StartPageDB", MODE_PRIVATE, null);
				// Only the first row is used; an empty table gives "0", meaning no separate start
				// page.
				Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
		    	if(c.getCount() !=0)
		    	{
		    		c.moveToFirst();
		    		commonclass.startId = c.getString(0);
		    	}
		    	else
		    	{
		    		commonclass.startId = "0";
		    	}
		    	c.close();
		    	if(!commonclass.startId.equalsIgnoreCase("0"))
		    	{
		    		// Columns are read by position 0 to 10 in the order of this select.
		    		Cursor c1 = db.rawQuery("select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails", null);
		    		if(c1.getCount() !=0)	
		    		{
		    			c1.moveToFirst();
		    			commonclass.caption = c1.getString(0);
		    			commonclass.startid = c1.getString(1);
		    			commonclass.rootid = c1.getString(2);
		    			commonclass.superrootid = c1.getString(3);
		    			commonclass.latitude = c1.getString(4);
		    			commonclass.longitude = c1.getString(5);
		    			commonclass.newsid = c1.getString(6);
		    			commonclass.issep = c1.getString(7);
		    			CommonClass.bl_ButtonColor = c1.getString(8);
		    			CommonClass.bl_TopbarImage = c1.getString(9);
		    			CommonClass.bl_videoUploadButton = c1.getString(10);
		    		}
		    		c1.close();
		    		
		    		Intent intent4 = new Intent(this, ButtonListPage.class);
					// The values are added to the bundle read from this activity's intent, so its
					// earlier extras are passed on too.
					bundle.putString("ListCaption", commonclass.caption);
					bundle.putString("ButtonListId", commonclass.startid);
					bundle.putString("ButtonListRootId", commonclass.rootid);
					bundle.putString("ButtonListSuperRootId", commonclass.superrootid);
					bundle.putString("ButtonListLatitude", commonclass.latitude);
					bundle.putString("ButtonListLongitude", commonclass.longitude);
					bundle.putString("ButtonListNewsId", commonclass.newsid);
					bundle.putString("ButtonListIsseperate", commonclass.issep);
					bundle.putString("ButtonColor", CommonClass.bl_ButtonColor);
					bundle.putString("TopbarImage", CommonClass.bl_TopbarImage);
					bundle.putString("VideoUploadButton", CommonClass.bl_videoUploadButton);
					bundle.putString("alternateStartPage", "yes");
					intent4.putExtras(bundle);
					startActivity(intent4);

					// Finishing after the start keeps this page out of the back stack.
					this.finish();
		    	}
			}
			else if(CommonClass.PageType.equalsIgnoreCase("Another"))
			{
				CommonClass.PageType = "None";
			}
			
		}
	}

	/**
	 * Finds the child page in Welcome.pNode "ChildPages" whose caption matches the tapped marker's
	 * title, ignoring case, and takes its PageId. Its type, list type, root id, coordinates,
	 * image, text, URL and flags come from pagesNode under the raw key, or from pNode when that
	 * read does not match. It then opens SubPageDetails for type 6, ButtonListPage for type 7 with
	 * list type 8 or 9, or ListPage for other type 7 lists; other types open nothing.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String listid = null,listrootid = null,imgpath = null,text = null, typelist = null ;
	 	String typeid = null,pg = null,isPaid = null,showNews = null,lat = null,lng = null;
	 	String isseperate = "0",cssContent = "0";
	 	try{
	 	// Defaults to "0" only if the lookup throws.
	 	cssContent = CommonClass.cssMap.get(bundle.getString("ListId"));
	 	}catch (Exception e) {}
		int flag = 0;
		for(int i=0;i<CommonClass.childPageKeys.length;i++){
	 		 try{
				if(Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(marker.getTitle())){
					listid = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("PageId");
					
					flag=1;
				}
			 		 // Once a caption matches, flag stays 1, so each later key is also checked
			 		 // against listid until a successful read breaks the loop.
			 		 if(flag==1){
			 			try{
							// pagesNode is keyed by the raw childPageKeys value, while pNode uses "P" plus
							// that value.
							if(Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("PageId").equalsIgnoreCase(listid)){
								typelist = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Listtype");
								typeid = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("PageTypeId");
								listrootid = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("RootId");
								lat = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Latitude");
								lng = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Longitude");
								imgpath = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Image");
								text = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Text");
								// The URL key is URL in pagesNode but Url in pNode.
								pg = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("URL");
								isPaid = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("IsPaid");
								try{
								showNews = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Shownews");	
								}catch (Exception e) {showNews = "0";	}
								
								if(Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("IsSeparatewebapp").equalsIgnoreCase("1"))
								{
										try{
										// isseperate is set before the call, so it stays "1" even
										// if the id does not parse and the call is skipped.
										isseperate = "1";
										listpage.getIsseperateGrossister(Integer.parseInt(listid));
										}catch (Exception e) {}
								}
								break;
								
							}
							int specialFlag = CommonClass.specialFlag;
						}catch (Exception e) {}
			 			try{
								if(Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("PageId").equalsIgnoreCase(listid)){
									typelist = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Listtype");
									typeid = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("PageTypeId");
									listrootid = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("RootId");
									lat = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Latitude");
									lng = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Longitude");
									imgpath = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Image");
									text = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Text");
									pg = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Url");
									isPaid = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("IsPaid");
									try{
									showNews = Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("Shownews");	
									}catch (Exception e) {showNews = "0";	}
									if(Welcome.pNode.get("ChildPages").get("P"+CommonClass.childPageKeys[i]).get("IsSeparatewebapp").equalsIgnoreCase("1"))
									{
										try{
										isseperate = "1";
										listpage.getIsseperateGrossister(Integer.parseInt(listid));
										}catch (Exception e) {}
									}
									
									break;
									
								}
						}catch (Exception e) {}
			 		}
			 		
		 		}catch (Exception e) {}
	 		 }
		 	
		try{
		// With no matching child page typeid is null; the call throws and the catch at the end
		// exits the process.
		if(typeid.equalsIgnoreCase("6")){
				Bundle bundle1 = new Bundle();
				bundle1.putString("subPageRootId", listrootid);
				bundle1.putString("subPageListId", listid);
				bundle1.putString("subPageLatitude", lat);
				bundle1.putString("subPageLongitude", lng);
				bundle1.putString("subPageImage", imgpath);
				bundle1.putString("Text", text);
				 bundle1.putString("Url", pg);
				 bundle1.putString("cssContent", cssContent);
				 bundle1.putString("ListCaption", marker.getTitle());
				 
					try{
					// Pass-through from this activity's extras: a missing SubListPage throws after
					// ListRootId is already copied, so only that flag is skipped.
					bundle1.putString("subPageListSuperRootId", bundle.getString("ListRootId"));
					
					if(bundle.getString("SubListPage").equalsIgnoreCase("yes"))
					{
						 bundle1.putString("FromSubListPage", "yes");
					}
					}
					catch(Exception e)
					{}
				
					try{
						if(bundle.getString("FromMer").equalsIgnoreCase("yes"))
						{
							bundle1.putString("FromMer", "yes");
						}
					}
					catch(Exception e)
					{}
				 
				Intent intent1 = new Intent(TabListPage.this, SubPageDetails.class);
				 intent1.putExtras(bundle1);
				startActivity(intent1);
	     }
	     else if(typeid.equalsIgnoreCase("7")){
	    	 
	    	 // List types 8 and 9 build the same extras and differ only in VideoUploadButton,
	    	 // invisible for 8 and visible for 9.
	    	 if(typelist.equalsIgnoreCase("8")){
	    		 Bundle bundle1 = new Bundle();
					
					bundle1.putString("ListCaption", marker.getTitle());
					bundle1.putString("ButtonListId", listid);
					bundle1.putString("ButtonListRootId", listrootid);
					bundle1.putString("ButtonListIsPaid", isPaid);
					bundle1.putString("ButtonListShowNews", showNews);
					bundle1.putString("ButtonListLatitude", lat);
					bundle1.putString("ButtonListLongitude", lng);
					bundle1.putString("ButtonListIsseperate", isseperate);
					bundle1.putString("VideoUploadButton", "invisible");
					try{
					bundle1.putString("ButtonListSuperRootId", bundle.getString("ListRootId"));
					
					
					if(bundle.getString("SubListPage").equalsIgnoreCase("yes"))
					{
						 bundle1.putString("FromSubListPage", "yes");
					}
					}
					catch(Exception e)
					{}
					try{
					if(bundle.getString("FromMer").equalsIgnoreCase("yes"))
					{
						bundle1.putString("FromMer", "yes");
					}
					}
					catch(Exception e)
					{}
	    		Intent intent1 = new Intent(TabListPage.this, ButtonListPage.class);
						 
					intent1.putExtras(bundle1);
					startActivity(intent1);
					}
					else if(typelist.equalsIgnoreCase("9")){
			    		 Bundle bundle1 = new Bundle();
							
							bundle1.putString("ListCaption", marker.getTitle());
							bundle1.putString("ButtonListId", listid);
							bundle1.putString("ButtonListRootId", listrootid);
							bundle1.putString("ButtonListIsPaid", isPaid);
							bundle1.putString("ButtonListShowNews", showNews);
							bundle1.putString("ButtonListLatitude", lat);
							bundle1.putString("ButtonListLongitude", lng);
							bundle1.putString("ButtonListIsseperate", isseperate);
							bundle1.putString("VideoUploadButton", "visible");
							try{
								bundle1.putString("ButtonListSuperRootId", bundle.getString("ListRootId"));
								
								if(bundle.getString("SubListPage").equalsIgnoreCase("yes"))
								{
									 bundle1.putString("FromSubListPage", "yes");
								}
								}
								catch(Exception e)
								{}
								try{
								if(bundle.getString("FromMer").equalsIgnoreCase("yes"))
								{
									bundle1.putString("FromMer", "yes");
								}
								}
								catch(Exception e)
								{}
			    		Intent intent1 = new Intent(TabListPage.this, ButtonListPage.class);
							 
						intent1.putExtras(bundle1);
						startActivity(intent1);
						}
	    	 else{
	    		 Intent intent2 = new Intent(TabListPage.this, ListPage.class);
				 Bundle bundle2 = new Bundle();		
				 bundle2.putString("ListId", listid);
				 bundle2.putString("ListRootId", listrootid);
				 bundle2.putString("SubListPage", "yes");
				 
				 try{		
				if(bundle.getString("SubListPage").equalsIgnoreCase("yes"))
				{
					 bundle2.putString("FromSubListPage", "yes");
					 try{
					 // equalsIgnoreCase(null) returns false, so the test passes whenever
					 // ListRootId exists; when it is absent the call throws and AltListId is used
					 // instead.
					 if(!bundle.getString("ListRootId").equalsIgnoreCase(null))
					 {
					      bundle2.putString("ListSuperRootId", bundle.getString("ListRootId"));
					 }
					 }
					 catch(Exception e)
					 {
						 bundle2.putString("ListSuperRootId", bundle.getString("AltListId"));
					 }
					 
				}
				 }
				 catch(Exception e)
				 {}
				 
				 try{		
						if(bundle.getString("FromMer").equalsIgnoreCase("yes"))
						{
							bundle2.putString("FromMer", "yes");
						}
						 }
						 catch(Exception e)
						 {}
				 
				 intent2.putExtras(bundle2);
				 startActivity(intent2);
	    }
	     }}catch (Exception e) {
	    	 System.exit(0);
		}
	}
	
	/**
	 * One inflated view is reused for every marker; only the title and snippet text are replaced
	 * on each call.
	 */
	class MyInfoWindowAdapter implements InfoWindowAdapter{

	    private final View myContentsView;

	    MyInfoWindowAdapter(){
	        myContentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
	    }

	    @Override
	    public View getInfoContents(Marker marker) {

	        TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.title));
	        tvTitle.setText(marker.getTitle());
	        
	        TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.snippet));
	        tvSnippet.setText(marker.getSnippet());

	        return myContentsView;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Returning null keeps the map's default window frame and makes it ask getInfoContents
	        // for the inner view.
	        return null;
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns true only when an active network exists, is available and is connected. Otherwise it
	 * swaps in the progress screen and shows a dialog that cannot be cancelled, whose OK finishes
	 * this activity and opens the home screen, and returns false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			setContentView(R.layout.progress_screen);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Varning");
			alertDialogBuilder
					.setMessage("Vänligen Anslut till Internet")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
									Intent startMain = new Intent(Intent.ACTION_MAIN);
									startMain.addCategory(Intent.CATEGORY_HOME);
									startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			return false;
		}
	}
	
	
	/**
	 * Shows msg; its Ok button finishes this activity and then closes the dialog.
	 */
	public void ALERTMESSAGE( final String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
		            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	finish();
		                    dialog.cancel();
		                }
		            }).show();
		
	}
	
	/**
	 * Shows msg with the GPS icon; its button only closes the dialog and leaves the activity open.
	 */
	public void ALERTMESSAGE1( final String msg)
	{
		new AlertDialog.Builder(this)
    		.setTitle("GPS-ikon")
    		.setIcon(R.drawable.gps_logo)
    		.setMessage(msg)
    		.setPositiveButton("Stäng detta meddelande", new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int which) {
    		       dialog.cancel();
    		    }
    		 })
    		 .show();
		
	}
	
}
