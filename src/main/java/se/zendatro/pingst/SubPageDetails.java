/*
 * Shows the detail page for one sub-page: after a network check, onCreate starts a worker thread
 * that runs getData while a spinner blocks input, then posts viewData to the UI thread. getData
 * finds pages in CommonClass.other_subObject whose ID matches the subPageListId extra, records
 * their keys in CommonClass.subdetailpageArray, caches their fields (with downloaded image paths)
 * in Welcome.pagesNode under "spd"-prefixed keys, and picks the text, image and page id for this
 * screen. viewData renders the image and an HTML body with web, mail and phone links added, then
 * calls bottomTab, which fills the shared CommonClass tab lists and builds tab cells whose taps
 * onClick routes to other activities. Missing values travel as the string "0" and fall back to
 * intent extras. onRestart compares a stored publish time with a fetched one and may end the
 * process or reopen the configured start page.
 */
package se.zendatro.pingst;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the tab cells that bottomTab builds route their taps to onClick
 * here; the TargetApi annotation tells lint to treat the class as targeting that API level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SubPageDetails extends Activity implements OnClickListener
{
	/**
	 * Set by bottomTab: 1 when there are at most five tab pages (one cell each), 2 when there are
	 * more (four page cells plus a fixed "Mer" cell). onClick reads it to decide whether cell id 4
	 * opens MorePage.
	 */
	private int check=0;

	/**
	 * Id of the page shown. getData sets it from the matched cached entry or, when no entry
	 * matched, from the subPageListId extra. It is compared with tab page ids to highlight the
	 * current tab and to skip reopening the same page.
	 */
	private String  Pageid_value;
	/**
	 * Image file path and body text of the matched entry; the string "0" marks an absent value,
	 * and viewData then falls back to the subPageImage and Text extras.
	 */
	String image,text1;
	
	/**
	 * bundle1 and PageIdbundle are both set in onCreate from the launch intent's extras; bundle1
	 * is the one read by the rest of the class.
	 */
	Bundle PageIdbundle,bundle1,bundle2;
	
	/**
	 * Holds the result for the last cached entry checked in getData: 1 when its spd entry already
	 * had a non-empty PageId, 0 after it was rebuilt. Only 0 makes getData store the rebuilt map
	 * back under "Pages".
	 */
	int rootMap=0;

	
	// variables declared for top strip layout//
	ImageButton Homeimg_but;
	
	
	// 3 layout variables//
	LinearLayout MainLayout;

	/**
	 * One outer vertical cell per tab; index k here matches butlay, IconButton and IconCaption at
	 * k and the CommonClass tab lists at k.
	 */
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();

	/**
	 * Icon wrapper placed inside the cell of the same index in lay.
	 */
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();

	LinearLayout BottomLayout;

	RelativeLayout MiddleLayout;

	String MiddleBG;

	// lauout varible end here //
	
	//for Bottom Buttons//
	
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	/**
	 * Drawable of the tab icon created most recently in bottomTab; the highlight branches re-tint
	 * this shared instance, so they act on the icon created in the same loop iteration.
	 */
	Drawable Icon_img;
	
	//end of bottom buttons//
	
	//variable for caption text//
	
	TextView htmlTextView;
	
	Drawable Home_img,Middle_img,Backgroundimg,detailImageURL;
	
	/**
	 * Instance whose subChildPagesNode and childPagesNode maps getData fills while caching; the
	 * pagesNode map is accessed statically through Welcome.
	 */
	Welcome welcome = new Welcome();;
	
	ListPage listpage = new ListPage();
	
	/**
	 * Caption text views, one per tab, in the same index order as lay.
	 */
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();

	/**
	 * Result slot of Download: the saved file path, or null when the download or the size check
	 * failed.
	 */
	String path;
	
	/**
	 * onRestart fills this instance's start page fields (startId, caption, startid, rootid and
	 * more) from the local database before opening ButtonListPage.
	 */
	CommonClass commonclass = new CommonClass();
	
	//variable for mapView
	
		private GoogleMap map;
		/**
		 * Parsed from the subPageLatitude and subPageLongitude extras in onCreate; left null when
		 * either extra is missing or not a number. drawMarker centres the camera on them.
		 */
		Double latitudeValue,longitudeValue;
	
	/**
	 * Fields rather than locals: bottomTab leaves i at the number of page cells built in its first
	 * loop (the page count in case 1, 4 in case 2), and onClick runs j up to that value.
	 */
	int i, j;
	String caption;
	/**
	 * Spinner shown while getData runs; progressBarStatus becomes 1 when getData returns, which
	 * ends the polling loop in onCreate.
	 */
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();

	/**
	 * Pixel size of the default display read in onCreate; used to size the top strip (height/9)
	 * and the tab cells (width/5, width/4, icons width/13).
	 */
	int screenHeight, screenWidth;
	
	//database variable declaration//
	private SQLiteDatabase db;
	
	private String backvaluestr;
	
	/**
	 * FONT and FONTCOLOR are read from Welcome.Organisation in viewData.
	 */
	private String TEXT,FONT,FONTCOLOR,IMAGEURL;
	private int PAGEID;
	private String htmlText;
	private String subPageId;
	String txtCheck;
	
	/**
	 * Marker added by drawMarker.
	 */
	Marker mymarker;
	
	/**
	 * Label given to the share button in viewData.
	 */
	String extraButTxt;
	
	String extraButId;
	
	 /**
	  * flagtwo is set to 1 at the start of getData, so the polling loop in onCreate calls getData
	  * at most once; flag is set to 1 when the worker thread starts.
	  */
	 int flag=0,flagtwo=0;;
	 
	 /**
	  * Application context saved at the end of onCreate and passed to isAppSentToBackground from
	  * onPause.
	  */
	 Context mCtx;
	 
	 /**
	  * One-entry cache for Download: a request for the same URL as last time returns the previous
	  * path without a new request. Starting at "0" means the first call always downloads unless
	  * the URL itself is "0".
	  */
	 String lastUrl = "0", lastFilepath = "0";

	
	 @Override
		public void onCreate(Bundle savedInstanceState) 
		{
			// The layout must be set before the findViewById calls below and in viewData.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.subdetailpage);
			
			// All setup, including the background load and the later viewData call, happens only
			// when a network is connected; otherwise checkInternetConnection swaps in the progress
			// layout and shows the blocking alert, and the activity stays empty.
			if(checkInternetConnection())
			{	
			// Database holding the StartPage and StartpageDetails tables that onRestart reads.
			db = openOrCreateDatabase("StartPageDB",MODE_PRIVATE, null);
			
			// The extras carry the list id, coordinates, captions, root ids and fallback image and
			// text used by getData, viewData and bottomTab.
			bundle1 = this.getIntent().getExtras();
			bundle1.getString("subPageListId");
			try
			{
				// Double.valueOf throws on a null or non-numeric string; the empty catch then
				// leaves the coordinates null, or only latitude set when longitude alone fails.
				latitudeValue = Double.valueOf(bundle1.getString("subPageLatitude"));
				longitudeValue = Double.valueOf(bundle1.getString("subPageLongitude"));
			}
			catch(Exception e)
			{
				
			}
			
			PageIdbundle = this.getIntent().getExtras();
			// FOR GETTING MOBILE SCREEN DIMENSIONS//
			Display display = getWindowManager().getDefaultDisplay();
			 // getWidth and getHeight give the pixel size of the default display, including on
			 // devices where these calls are deprecated.
			 screenWidth = display.getWidth();
			 screenHeight = display.getHeight();
			 
			// for LinearLayout.LayoutParams(width,height)// 
			
			final LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(
			screenWidth, screenHeight / 9);
			
			/************************** top strip layout*************************** */

			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
			
			// The top strip gets full screen width and a ninth of the height, integer-divided; for
			// example 1080×1920 gives 1080×213.
			topLayout.setLayoutParams(LinearParams);
			
			progressBar=new ProgressDialog(this);
			// Not cancelable by back key or outside touch, so the user cannot interact with the
			// half-built screen while getData runs.
			progressBar.setCancelable(false);
			progressBar.setMessage("Hämtar innehåll...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setCanceledOnTouchOutside(false);
			progressBar.show();
		
			// getData runs off the UI thread because it may download images over HTTP; viewData
			// touches views, so it is posted back to the UI thread only after the loop exits.
			new Thread(new Runnable() 
			{
			    public void run() 
			    {
			    	flag=1;
			    	// getData always returns 1, so the body calls it once; flagtwo keeps a second
			    	// call from happening even if the status were not yet 1.
			    	while (progressBarStatus < 1) 
			    	{
					    		if(flagtwo==0)
					    		{
					    			progressBarStatus = getData();	
					    			if(progressBarStatus==1)
					            	{
					            		// Dismissed as soon as getData finishes, before viewData
					            		// is posted.
					            		progressBar.dismiss();
					            	}
					    		}
					     }
			 
			    	 // viewData reads text1, image and Pageid_value set by getData, so it must run
			    	 // after the loop, not alongside it.
			    	 runOnUiThread(new Runnable() 
			    	 {
 							public void run() 
 							{
 									viewData();	
 							}
 						});
			      }
			 }).start();
			// Runs right after the thread starts, so the context is set before onPause can first
			// use it.
			mCtx = this.getApplicationContext();  

			
			}
		}
	
	/*================THREADING OPERATION================= */
	
	    	 private int getData()
				{  
	    		// Works in three passes: collect the keys of pages whose ID equals the
	    		// subPageListId extra into CommonClass.subdetailpageArray, cache each such page's
	    		// fields under "spd"+key in Welcome.pagesNode, then pick the cached entry whose
	    		// caption (and, for one root id, priority) matches the extras. Setting flagtwo
	    		// first keeps the polling loop from calling this again.
	    		flagtwo=1;
	    		int ChildArraySize;
	    		JSONObject SubPageObject;
        	    try
        		{ 
        	    	// The Pages object holds keys Pages1 to PagesN, so the loop builds each key
        	    	// from its number, from 1 to length(); a missing key or a page without ID
        	    	// throws and is skipped by the inner catch.
        	    	JSONObject pageObject = CommonClass.other_subObject.getJSONObject("Pages");
        	    	 for (int x = 1; x <=pageObject.length(); x++) 
             		{
        	    		 try
        	    		 {
             			  // Only pages whose ID equals the subPageListId extra, ignoring case, are
             			  // collected.
             			  if (((pageObject.getJSONObject("Pages"+x).getString("ID"))).equalsIgnoreCase(bundle1.getString("subPageListId")))
             			  {
             				 System.out.println("a............");
             				 int notListed = 0;
             				// Appends "Pages"+x only if the shared list does not hold it yet, so
             				// repeat visits do not duplicate keys. Example: list [Pages2, Pages5]
             				// and x=5 breaks with notListed 0 and adds nothing; x=7 ends the scan
             				// with notListed 1 and Pages7 is appended.
             				if (CommonClass.subdetailpageArray.size()!=0) 
             			    {
             			    	for (int y = 0; y < CommonClass.subdetailpageArray.size(); y++) 
             			    	{
             			    		if ((CommonClass.subdetailpageArray.get(y)).equalsIgnoreCase("Pages"+x))
             			    		{
             			    			notListed = 0;
             			    			break;
             			    		}
             			    		else
             			    			notListed = 1;
             			    	}
             			    	if (notListed==1) 
             			    	{
             			    		CommonClass.subdetailpageArray.add("Pages"+x);
             			    	}
             			    }
             			    else
             			    	CommonClass.subdetailpageArray.add("Pages"+x);
             			  }
        	    		 }
        	    		 catch(Exception e)
        	    		 {
        	    			 
        	    		 }
             		}
        	    	 // The shared list also keeps keys added on earlier visits, so this pass
        	    	 // covers all of them, not only those matched now.
        	    	 ChildArraySize=CommonClass.subdetailpageArray.size();
        	    	 for(int i=0;i<ChildArraySize;i++)
        	    	 {
        	    		 // getJSONObject throws for a key absent from the current JSON, which
        	    		 // leaves for the outer catch and stops caching the remaining keys.
        	    		 SubPageObject = pageObject.getJSONObject(CommonClass.subdetailpageArray.get(i));
        	    		 try
     					{
     					// Looking up an spd entry that was never cached throws on the chained get
     					// calls; the catch is therefore the path that builds and stores the entry,
     					// while an existing entry is left as it is.
     					if(!((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(i)).get("PageId")).equalsIgnoreCase(""))
     					{
     						rootMap=1;
     					}
     					}
     					catch (Exception e)
     					{
     						rootMap=0;
     						// A fresh map per entry, so each spd key gets its own field map.
     						welcome.subChildPagesNode = new HashMap<String, String>();
     						if(SubPageObject.has("Image")){
 							if(!SubPageObject.getString("Image").equalsIgnoreCase(""))
 							{
 								// Download saves the image as img<i>.png in the hidden external
 								// folder and returns its path or null; the path, not the URL, is
 								// what gets cached.
 								welcome.subChildPagesNode.put("Image", Download(SubPageObject.getString("Image"), "img"+i+".png", "img"));
 							}
 							else
 							{
 								// Missing or empty fields are stored as "0", the marker that
 								// viewData and bottomTab test for.
 								welcome.subChildPagesNode.put("Image", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("Image", "0");
 						}
     					
     					if(SubPageObject.has("Text")){
 							if(!SubPageObject.getString("Text").equalsIgnoreCase(""))
 							{
 								welcome.subChildPagesNode.put("Text", SubPageObject.getString("Text"));
 							}
 							else
 							{
 								welcome.subChildPagesNode.put("Text", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("Text", "0");
 						}
     					
     					if(SubPageObject.has("PriorityNo")){
 							if(!SubPageObject.getString("PriorityNo").equalsIgnoreCase(""))
 							{
 								welcome.subChildPagesNode.put("PriorityNo", SubPageObject.getString("PriorityNo"));
 							}
 							else
 							{
 								welcome.subChildPagesNode.put("PriorityNo", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("PriorityNo", "0");
 						}
     					
     					if(SubPageObject.has("PageCaption")){
 							if(!SubPageObject.getString("PageCaption").equalsIgnoreCase(""))
 							{
 								welcome.subChildPagesNode.put("PageCaption", SubPageObject.getString("PageCaption"));
 							}
 							else
 							{
 								welcome.subChildPagesNode.put("PageCaption", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("PageCaption", "0");
 						}
     					
     					if(SubPageObject.has("ID")){
 							if(!SubPageObject.getString("ID").equalsIgnoreCase(""))
 							{
 								// The JSON key ID is stored under PageId, the name the lookups
 								// below and bottomTab read.
 								welcome.subChildPagesNode.put("PageId", SubPageObject.getString("ID"));
 							}
 							else
 							{
 								welcome.subChildPagesNode.put("PageId", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("PageId", "0");
 						}
     					
     					if(SubPageObject.has("RootId")){
 							if(!SubPageObject.getString("RootId").equalsIgnoreCase(""))
 							{
 								welcome.subChildPagesNode.put("RootId", SubPageObject.getString("RootId"));
 							}
 							else
 							{
 								welcome.subChildPagesNode.put("RootId", "0");
 							}
 						}
 						else{
 							welcome.subChildPagesNode.put("RootId", "0");
 						}
     					
     					// Stored under "spd"+key so these entries sit in the same map as the
     					// Pages1..N entries without colliding with them.
     					welcome.childPagesNode.put("spd"+CommonClass.subdetailpageArray.get(i), welcome.subChildPagesNode);
     					}
        	    	 }
        	    	 // Only written when the last entry checked was rebuilt; it replaces the map
        	    	 // stored under "Pages" with this instance's childPagesNode.
        	    	 if(rootMap==0)
        	    	 {
        	    		 Welcome.pagesNode.put("Pages", welcome.childPagesNode);
        	    	 }
        		} 
        	    catch (Exception e) 
        	    {
        		   
        			
        		}
        	    	
        	    // Takes the first cached entry that matches the extras; an exception from a
        	    // missing entry or extra only skips that key.
        	    for(int j=0;j<CommonClass.subdetailpageArray.size();j++)
        		{
        	    	try
            	    {
        	    		// For the root id "6449" a caption match is not enough: PriorityNo must
        	    		// also equal the subPageCity extra, so entries sharing a caption are told
        	    		// apart.
        	    		if(bundle1.getString("subPageRootId").equalsIgnoreCase("6449"))
    	    			{
        	    			if(((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("PageCaption")).equalsIgnoreCase(bundle1.getString("ListCaption")) && ((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("PriorityNo")).equalsIgnoreCase(bundle1.getString("subPageCity")))
    	    		         {	
    	    					text1=((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("Text")); 
        	    				
        	    				image=((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("Image"));
        	    				
        	    				Pageid_value = ((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("PageId"));
        	    				 
        	    				break;
        	    				
    	    		         }
    	    			}
        	    		else
        	    		{					                       
    		    			// For any other root id the first entry whose PageCaption equals the
    		    			// ListCaption extra wins.
    		    			if(((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("PageCaption")).equalsIgnoreCase(bundle1.getString("ListCaption")))
    				         {	
    		    				
    		    					 text1=((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("Text")); 
    								
    									image=((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("Image"));
    									
    									Pageid_value = ((Welcome.pagesNode).get("Pages").get("spd"+CommonClass.subdetailpageArray.get(j)).get("PageId"));
    								 
    									break;
    	    		    		}
    		    			
        	    		}
        	    	}
        	    	catch(Exception e)
        	    	{
        	    		
        	    	}
        		}
				
                    
        	    // falls back to the list id when no page id was found
        	    try
        	    {
        	    	// The check works by throwing: a null Pageid_value raises NullPointerException
        	    	// and sends control to the catch, while a matched value, even an empty one, is
        	    	// kept.
        	    	if(Pageid_value.equalsIgnoreCase(""))
					  {
						  
					  }
        	    }
        	    catch(Exception e)
        	    {
        	    	System.out.println("inside catch ");
        	    	
        	    	Pageid_value=bundle1.getString("subPageListId");
        	    	}
			
			// Always 1, which ends the polling loop in onCreate.
			return 1;
				}
	
		
 /*==========================END THREADING OPERATION==============================*/
	private void viewData()
	{ 
		
		
		/******************swish image *********************** */
		ImageView swishLogo=(ImageView)findViewById(R.id.swishImage);
		// Runs on the UI thread after getData. The swishImage view becomes visible and clickable
		// only when the subPageExtraProperty extra is "1" and is hidden on "0"; any other value
		// leaves the layout default, and a missing extra throws into the empty catch.
		try
		{
			if(bundle1.getString("subPageExtraProperty").equalsIgnoreCase("1")) 
			{
				swishLogo.setVisibility(View.VISIBLE);
				swishLogo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap opens the installed app by its launch intent; when the package is
						// not installed it opens the store listing, first through the market:
						// scheme and, when no app handles that, through the web store page.
						boolean temp = appInstalledOrNot("se.bankgirot.swish");                                                                
		                if(temp == true){
		                System.out.println("App already installed on your phone");
		                try
		            	{
		            		Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("se.bankgirot.swish");
		            		startActivity(LaunchIntent);
		            		
		            	}
		            	catch(ActivityNotFoundException e)
		            	{
		            		
		            	}
		                }
		                else{
		                System.out.println("App is not installed on your phone");
		                try
		                {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.bankgirot.swish")));
		                }
		                catch (android.content.ActivityNotFoundException anfe)
		                {
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=se.bankgirot.swish")));
		                }
		                }
					}
				});
			}
			else if(bundle1.getString("subPageExtraProperty").equalsIgnoreCase("0")) 
			{
				swishLogo.setVisibility(View.GONE);
			}
			
		}
		catch(Exception e)
		{
			
		}
				
		 //************************* back button *************************//
				final Button backbut = (Button) findViewById(R.id.backbut);
				// Label "Tillbaka" on the back button, with the same text size and colour as the
				// share button.
				backbut.setText("Tillbaka");
				backbut.setTextSize(9f);
				backbut.setTextColor(Color.WHITE);
				
				backbut.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// PageType "Another" is the value onRestart treats as an in-app return: it
						// resets it to "None" instead of checking the publish time.
						CommonClass.PageType="Another";
						finish();
						backbut.setBackgroundResource(R.drawable.backbut2);
					}
				});
				//************************* end back button *************************//
			
				//************************* share button *************************//
				final Button sharebut = (Button) findViewById(R.id.infobut);
				sharebut.setVisibility(View.VISIBLE);
				sharebut.setText(extraButTxt);
				sharebut.setTextSize(9f);
				sharebut.setTextColor(Color.WHITE);
				sharebut.setTypeface(Typeface.DEFAULT_BOLD);
				sharebut.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// Shares a fixed subject and text through the system chooser; nothing from
						// the page content is included.
						Intent i=new Intent(android.content.Intent.ACTION_SEND);
				        i.setType("text/plain");
				        i.putExtra(Intent.EXTRA_SUBJECT, "Subject test");
				        i.putExtra(Intent.EXTRA_TEXT, "extra text that you want to put");
				        startActivity(Intent.createChooser(i,"Share via"));
					}
				});
				//************************* end share button *************************//

			/******************************* adding main layout *****************************************/
		    MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
			    	// Background and font settings come from the Welcome.Organisation map; a path
			    	// that cannot be decoded yields a null drawable and so no background.
			    	Backgroundimg = Drawable.createFromPath(Welcome.Organisation.get("BackgroundImage"));
			    	MainLayout.setBackgroundDrawable(Backgroundimg);
			    	FONT=Welcome.Organisation.get("AppFont");
					FONTCOLOR=Welcome.Organisation.get("ForeColor");
		    
/******************************* end main layout **************************************/
	   
  	
/*******************************  adding image view *************************************************/
				ImageView detailImage = (ImageView) findViewById(R.id.detailImage);
				detailImage.setVisibility(View.VISIBLE);
	
				
				try
				{
					// Chooses the image path: the cached value unless it is "0" or null, then the
					// subPageImage extra, and "" when that too is "0" or missing. Example: image
					// "0" and extra "/x/img0.png" gives that path; image null takes the outer
					// catch and the same fallback.
					if(image.equalsIgnoreCase("0"))
					{
						try
						{
							image=bundle1.getString("subPageImage");
							
							if(image.equalsIgnoreCase("0"))
							{
								image="";
							}
						}
				        catch(Exception e)
				        {
				        	image="";
				        }
						
					}
			        
					
				}
		        catch(Exception e)
		        {
		        	try
					{
		        		image=bundle1.getString("subPageImage");
						
						if(image.equalsIgnoreCase("0"))
						{
							image="";
						}
					}
			        catch(Exception e2)
			        {
			        	image="";
			        }
		        }
				// The view's minimum size is the bitmap size plus 70 px in width and 40 px in
				// height; a 300×200 image gives 370×240. When decoding fails both stay 0.
				int oldWidth = 0;
				int oldHeight = 0;

				try {
					Bitmap _bitmapPreScale = BitmapFactory.decodeFile(image);
		            oldWidth = _bitmapPreScale.getWidth()+70;
		            oldHeight = _bitmapPreScale.getHeight()+40;
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        Drawable d=Drawable.createFromPath(image);
				detailImage.setBackgroundDrawable(d);
				detailImage.setMinimumWidth(oldWidth);
		      detailImage.setMinimumHeight(oldHeight);

			/********************************** end image view ***************************************/
		

			
			/**************************************  adding scroll for text **************************************/
		
			final WebView loaddata = (WebView)findViewById(R.id.webView2);
			
			loaddata.setVisibility(View.VISIBLE);
			try
			{
				// Same fallback as for the image: the cached text unless "0" or null, then the
				// Text extra, then "".
				if(text1.equalsIgnoreCase("0"))
				{
					try
					{
						text1 = bundle1.get("Text").toString();
						
						if(text1.equalsIgnoreCase("0"))
						{
							text1="";
						}
					}
			        catch(Exception e)
			        {
			        	text1="";
			        }
					
				}
				
			}
	        catch(Exception e)
	        {
				try
				{
					text1 = bundle1.get("Text").toString();
					
					if(text1.equalsIgnoreCase("0"))
					{
						text1="";
					}
				}
		        catch(Exception e2)
		        {
		        	text1="";
		        }
	        }
			
			// Stays "0" when there is no cssContent extra, and is placed into the style element as
			// it is.
			String cssStr = "0";
	        
			try
			{
				 cssStr = bundle1.get("cssContent").toString();
				
			}
			catch(Exception e)
			{
				
			}
			
			String text="";
		
				// When specialFlag is 2 the body is built from event JSON fetched from the Url
				// extra; get() waits for the task's result before parsing, and any failure leaves
				// text empty.
				if(CommonClass.specialFlag==2)
				{
					try
					{
						System.out.println("url check "+bundle1.getString("Url"));
						String Urlstr = bundle1.getString("Url");
						 AsyncTask<String, Void, String> eventResult = new EventDetails().execute(Urlstr);
						
						  // The result is parsed more than once; the fields are read from its
						  // EventDetails object.
						  JSONObject eventDetailObj=new JSONObject(eventResult.get());
						    
						    System.out.println("event details json "+eventResult.get());
						   
						    JSONObject tempObject=new JSONObject(eventResult.get());

							JSONObject object = tempObject.getJSONObject("EventDetails");

						    
						    String teitle = object.getString("Title");
						    String location = object.getString("Location");
						    
						    // StartDate and EndDate are split on a space into a date part and a
						    // time part; a value without a space throws, which sends the whole
						    // event branch to its catch.
						    String start = (object.getString("StartDate"));
						    String startDateArr[]=start.split(" ");
					        String startDate= startDateArr[0];
					        String startTime= startDateArr[1];
					        String end =(object.getString("EndDate"));
						    String endDateArr[]=end.split(" ");
					        String endDate=endDateArr[0];
					        String endTime=endDateArr[1];
						    
						
						    String Description = object.getString("Description");
						    String header=null;
						    String beginTime=null;
						/*******************************************************/
						    String dayName=null;
						    String monthName=null;
						    try
						    {
							    // English names are mapped to Swedish below
							    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);  
						    	Date d1 = sdf.parse(startDate);
						   
						    // The long pattern letters give full weekday and month names with an
						    // unpadded day, so strArr holds weekday, day and month in that order;
						    // weekday Sunday and month May give the header "söndag <day> maj".
						    sdf.applyPattern("EEEEEEEEE d MMMMMMMMM");
						    String    output = sdf.format(d1);
						    String[] strArr=output.split(" ");
						    if(strArr[0].equalsIgnoreCase("Sunday"))
						    {
						    	dayName="söndag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Monday"))
						    {
						    	dayName="måndag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Tuesday"))
						    {
						    	dayName="tisdag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Wednesday"))
						    {
						    	dayName="onsdag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Thursday"))
						    {
						    	dayName="torsdag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Friday"))
						    {
						    	dayName="fredag";
						    }
						    else if(strArr[0].equalsIgnoreCase("Saturday"))
						    {
						    	dayName="lördag";
						    }
						    
						    // Month names are mapped from the third token; an unmatched name
						    // leaves monthName null.
						    if(strArr[2].equalsIgnoreCase("January"))
						    {
						    	monthName="januari";
						    }
						    else if(strArr[2].equalsIgnoreCase("February"))
						    {
						    	monthName="februari";
						    }
						    else if(strArr[2].equalsIgnoreCase("March"))
						    {
						    	monthName="mars";
						    }
						    else if(strArr[2].equalsIgnoreCase("April"))
						    {
						    	monthName="april";
						    }
						    else if(strArr[2].equalsIgnoreCase("May"))
						    {
						    	monthName="maj";
						    }
						    else if(strArr[2].equalsIgnoreCase("June"))
						    {
						    	monthName="juni";
						    }
						    else if(strArr[2].equalsIgnoreCase("July"))
						    {
						    	monthName="juli";
						    }
						    else if(strArr[2].equalsIgnoreCase("August"))
						    {
						    	monthName="augusti";
						    }
						    else if(strArr[2].equalsIgnoreCase("September"))
						    {
						    	monthName="september";
						    }
						    else if(strArr[2].equalsIgnoreCase("October"))
						    {
						    	monthName="oktober";
						    }
						    else if(strArr[2].equalsIgnoreCase("November"))
						    {
						    	monthName="november";
						    }
						    else if(strArr[2].equalsIgnoreCase("December"))
						    {
						    	monthName="december";
						    }
						    String date=strArr[1];
						    // A parse failure skips this line and leaves header null, which then
						    // appears as "null" in the body.
						    header=dayName+" "+date+" "+monthName;
						    }
						    catch(Exception e)
						    {
						    	System.out.println("date exc "+e);
						    }
						    
						    // Both times "00:00" mark an all-day event, shown as "heldag";
						    // otherwise the span is "start - end", e.g. 18:00 and 20:00 give
						    // "18:00 - 20:00".
						    if(startTime.equalsIgnoreCase("00:00") && endTime.equalsIgnoreCase("00:00"))
						    {
						    	beginTime="heldag";
						    }
						    else
						    {
						    	beginTime=startTime+" - "+endTime;
						    }
						    // The event body is HTML fragments joined with <br><br>, not the html
						    // and style template of the other branches, so cssContent is not
						    // applied here.
						    text=teitle+"<br><br>"+location+"<br><br>"+header+" "+beginTime+"<br><br>"+Description;

						  }
					
					catch(Exception e)
					{
						System.out.println("specialflag exception "+e);
					}
					
					
				}
				else if(CommonClass.specialFlag==1)
				{
					System.out.println("inside else text1 "+text1);
					// Both remaining branches wrap text1 in the same UTF-8 HTML document with the
					// css in a style element and a transparent body background.
					text = "<html><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><style>"+cssStr+"</style><body style='background-color: transparent;font-size:15;font-family:Helvetica;'>"+text1+"</body></html>";
				}
				else
				{
					System.out.println("inside else text1 "+text1);
					text = "<html><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><style>"+cssStr+"</style><body style='background-color: transparent;font-size:15;font-family:Helvetica;'>"+text1+"</body></html>";
				}
				
				
				//for getting weblinks from textbox//
				ArrayList<String> WebTest = new ArrayList<String>();
				
				WebTest=retrieveWebLinks(text);
				
				String tempStr="";
				for (int i = 0; i < WebTest.size(); i++) 
				{
					String temp = null;
					if(WebTest.get(i).toString().contains("http://"))
					{
						temp = WebTest.get(i).toString().replace("http://", "");
					}
					else
					{
						 temp = WebTest.get(i).toString();
					}
					if(!tempStr.equalsIgnoreCase(temp))
					{
						tempStr = WebTest.get(i).toString();
						if(tempStr.contains("http://"))
						{
							tempStr = tempStr.replace("http://", "");
						}
						String webUrl = WebTest.get(i).toString();
						if(!webUrl.contains("http://") && !webUrl.contains("https://"))
						{
							webUrl = "http://"+webUrl;
						}
						text = text.replace(WebTest.get(i)  , "<a href="+webUrl+">"+WebTest.get(i)+"</a>");
					}
				}
				
				ArrayList<String> EmailTest = new ArrayList<String>();
				
				// The email pass runs on the text that already has the web anchors, and each
				// address is replaced everywhere with a mailto: anchor.
				EmailTest=retrieveEmailLinks(text);

				for (int i = 0; i < EmailTest.size(); i++) 
				{
					text = text.replace(EmailTest.get(i)  , "<a href="+"mailto:"+EmailTest.get(i)+">"+EmailTest.get(i)+"</a>");
				}
				ArrayList<String> TelTest = new ArrayList<String>();
				
				// Phone pass: spaces are removed only in the href, so "12 345 67 89" links to
				// tel:123456789 while the visible text keeps its spaces.
				TelTest=retrieveTelephoneLinks(text);
				for (int i = 0; i < TelTest.size(); i++) 
				{

					String temp = null;
					if(TelTest.get(i).contains(" "))
					{
						temp = TelTest.get(i).replace(" ", "");
					}
					else
					{
						 temp = TelTest.get(i);
					}
					text = text.replace(TelTest.get(i)  , "<a href="+"tel:"+temp+">"+TelTest.get(i)+"</a>");
				}
				
				
			//end for getting weblinks//
				System.out.println("loading text......................."+text);
				// The built string is rendered with an HTML MIME type and UTF-8, so non-ASCII text
				// in the body displays as written.
				loaddata.loadData(text, "text/html;charset=utf-8", "UTF-8");
			
		
		//bottom tab//
			bottomTab();
			
	}
	   
	   /**
	    * Adds a red pin at point, then centres the camera on latitudeValue and longitudeValue
	    * rather than on point and animates to zoom level 13; map must already be set.
	    */
	   private void drawMarker(LatLng point)
	   {
		   
	       // Creating an instance of MarkerOptions
		   MarkerOptions markerOptions = new MarkerOptions();
	      
	       // Setting latitude and longitude for the marker
	       markerOptions.position(point);
	       
	       markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
	       
	       // Adding marker on the Google Map
	       mymarker = map.addMarker(markerOptions);
	       
	       
	       Double lat = latitudeValue;
	       Double lng = longitudeValue;
	       LatLng latlng = new LatLng(lat, lng);
	       CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat,
	    		   lng));
	       		CameraUpdate zoom = CameraUpdateFactory.zoomTo(13);
	       		map.moveCamera(center);
	       		map.animateCamera(zoom);
	    }
	   
	   /**
	    * Fetches Url into a dot-prefixed file in a hidden folder on external storage and returns
	    * its path, or null when the request or write fails or the byte count differs from
	    * Content-Length. The flag string picks which CommonClass counter advances.
	    */
	   public String Download(String Url, String filename, String flag) {
			  path =  null;
			 
				  // Only a URL different from the previous call is fetched; the same URL again
				  // returns the last result, even if that was null.
				  if (!lastUrl.equalsIgnoreCase(Url)) {
					  
					  
					  lastUrl = Url;

			  
			  try {
		            try {
		                // Only spaces are escaped, as %20; other characters are passed to URL as
		                // given.
		                URL url = new URL(Url.replace(" ", "%20"));

		                HttpURLConnection urlConnection = (HttpURLConnection) url
		                        .openConnection();
		                
		                urlConnection.setRequestMethod("GET");
		                urlConnection.connect();

		                // mkdir does nothing when the folder already exists, so repeat calls reuse
		                // it.
		                File SDCardRoot = new File (Environment.getExternalStorageDirectory() + "/.PingstAppenditAB");
		                SDCardRoot.mkdir(); 
		                // The file name also gets a leading dot; a later download with the same
		                // name overwrites it, since FileOutputStream truncates the file.
		                File file = new File(SDCardRoot,"."+filename);
		                if (file.createNewFile()) 
		                {
		                    file.createNewFile();
		                }
		                FileOutputStream fileOutput = new FileOutputStream(file);
		                InputStream inputStream = urlConnection.getInputStream();
		                // getContentLength is -1 when the server sends no length; then any fully
		                // read body is accepted.
		                int totalSize = urlConnection.getContentLength();
		                int downloadedSize = 0;
		                byte[] buffer = new byte[1024];
		                int bufferLength = 0; // used to store a temporary size of the buffer
		                while ((bufferLength = inputStream.read(buffer)) > 0) 
		                {
		                    fileOutput.write(buffer, 0, bufferLength);
		                    downloadedSize += bufferLength;
		                }
		                // close the output stream when complete //
		                inputStream.close();
		                fileOutput.close();
		                // Example: Content-Length 5120 and 5120 bytes read sets the path; 4096
		                // bytes read leaves it null.
		                if (totalSize == -1 || downloadedSize == totalSize)
		                    path = file.getPath();

		            } catch (MalformedURLException e) {

		            } catch (IOException e) {
		                path = null;
		                e.printStackTrace();
		            }
		                } 
		  catch (final Exception e) 
		  {
			  e.printStackTrace();
		  }

		          // Counters advance for each new URL whether or not the download succeeded; a
		          // repeated URL leaves them unchanged.
		          if (flag.equalsIgnoreCase("iconimg")) {
		        	  CommonClass.iconimgCounter++;
		          } else if (flag.equalsIgnoreCase("thumImg")) {
		        	  CommonClass.thumimgCounter++;
		          } else if (flag.equalsIgnoreCase("img")) {
		        	  CommonClass.imgCounter++;
		          }
		   // Remembered so the next call with the same URL returns this result.
		   lastFilepath = path;
			  }
		  
		  else
			  {
			  
			  path = lastFilepath;
			  
			  }
		          
		          return path;
		          
		         
	   }
 
/*========================================= BOTTOM TAB FUNCTION =============================*/

private void bottomTab()
{
	

/**************************************** bottom buttons ****************************************************/
CommonClass.arraycaption.clear();
// The four shared lists are rebuilt together, so index k of each describes the same tab page;
// clearing first keeps repeat calls from appending duplicates.
CommonClass.arrayicon.clear();
CommonClass.PageId.clear();
CommonClass.PageTypeId.clear();

try
{
// Tab pages are the PagesN entries whose RootId is "0" and whose HiddenPage is not "1". size()
// also counts the spd entries added by getData, so the loop may run past the last PagesN; those
// lookups throw and are skipped by the inner catch, as are gaps in the numbering.
for (int i = 1; i <= (Welcome.pagesNode).get("Pages").size(); i++) 
{ 
	try
	{
	
if(((Welcome.pagesNode).get("Pages").get("Pages"+i).get("RootId")).equalsIgnoreCase("0")) 
{
	if (!((Welcome.pagesNode).get("Pages").get("Pages"+i).get("HiddenPage")).equalsIgnoreCase("1")) 
	{
		// The IconCaption is used as the tab label, and PageCaption only when IconCaption is
		// empty.
		if (((Welcome.pagesNode).get("Pages").get("Pages"+i).get("IconCaption")).equalsIgnoreCase("")) 
		{
			CommonClass.arraycaption.add((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageCaption"));
		}
		else
		{
			CommonClass.arraycaption.add((Welcome.pagesNode).get("Pages").get("Pages"+i).get("IconCaption"));
		}
	
CommonClass.arrayicon.add((Welcome.pagesNode).get("Pages").get("Pages"+i).get("IconImage"));

CommonClass.PageId.add((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageId"));
CommonClass.PageTypeId.add((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageTypeId"));

	}
}
	}
	catch(Exception e)
	{
		
	}

}
}
catch(Exception e)
{
	// Failing to read the Pages map at all ends the process.
	System.exit(0);
}

	TableLayout bottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
    
     TableRow tablerow = new TableRow(this);
     tablerow.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
     tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	
	
	// Up to five pages each get a cell a fifth of the screen wide; with six or more, the first
	// four get cells and a fifth "Mer" cell leads to MorePage.
	if(CommonClass.PageId.size()<=5)
	{
		check=1;
	}
	else
	{
		check=2;
	}	
	
	
	switch(check)
	{
	
	case 1:
		
		// Example: a 1080 px wide screen gives cells 216 px wide and icons at least 83 px square
		// (1080/13).
		for ( i = 0; i < CommonClass.PageId.size(); i++) 
		{
			
			lay.add(new LinearLayout(this));

			lay.get(i).setOrientation(LinearLayout.VERTICAL);
			
			// Ids equal the index, so onClick maps a tapped view back to its page. The cell, its
			// icon wrapper, icon and caption all share that id, so any of them reaching onClick
			// resolves to the same page.
			lay.get(i).setId(i);

			lay.get(i).setLayoutParams(
					new LayoutParams(screenWidth/5, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
             
			lay.get(i).setOnClickListener(this);
			
  			lay.get(i).setClickable(true);
		
			butlay.add(new LinearLayout(this));
			butlay.get(i).setId(i);
			butlay.get(i).setPadding(0, 5, 0, 0);
			butlay.get(i).setLayoutParams(
					new LayoutParams(screenWidth/5, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			butlay.get(i).setOnClickListener(this);
			butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

			IconButton.add(new ImageView(this));
			
			if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
			{
				// Icons start tinted gray; the current page's icon is re-tinted white below.
				Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));

				Icon_img.setColorFilter(Color.GRAY,Mode.SRC_ATOP); 
				
				IconButton.get(i).setBackgroundDrawable(Icon_img);
			}				
			else
			{
				IconButton.get(i).setBackgroundDrawable(null);
			}

			IconButton.get(i).setMinimumHeight((screenWidth / 13));

			IconButton.get(i).setMinimumWidth((screenWidth / 13));

			IconButton.get(i).setPadding(0, 9, 0, 9);

			IconCaption.add(new TextView(this));

			IconCaption.get(i).setSingleLine(true);
			IconCaption.get(i).setId(i);
			IconCaption.get(i).setTextColor(Color.GRAY);
			IconCaption.get(i).setGravity(Gravity.CENTER);
			IconCaption.get(i).setText(CommonClass.arraycaption.get(i));
			IconCaption.get(i).setPadding(9, 0, 9, 0);
			// A marquee caption only scrolls while selected, which is why highlighted captions
			// call setSelected(true).
			IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			IconCaption.get(i).setSingleLine();
			IconCaption.get(i).setTextSize(12f);

			IconButton.get(i).setId(i);

			butlay.get(i).addView(IconButton.get(i));

			lay.get(i).addView(butlay.get(i));

			lay.get(i).addView(IconCaption.get(i));
			
			try
			{
			// Highlights the cell when it is this page or this page's root; the next two checks
			// also highlight for the super root and ultra super root extras. Each check has its
			// own try, so a missing extra does not stop the others.
			if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))||bundle1.getString("subPageRootId").equalsIgnoreCase(CommonClass.PageId.get(i)))
			{
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
				{
					Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
					
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}
			}
			catch(Exception e)
			{
				
			}
			
			try
			{
			if(bundle1.getString("subPageListSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(i))||bundle1.getString("subPageListUltraSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(i)))
			{
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
				{
					Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
					
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}
			}
			catch(Exception e)
			{
				
			}
			try
			{
			if(bundle1.getString("subPageListUltraSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(i)))
			{
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
				{
					Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
					
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}}
			catch (Exception e)
			{
				
			}
			tablerow.addView(lay.get(i));
			}
		
		break;
	
	case 2:
		
		// Only indexes 0 to 3 of the shared lists get cells here; these cells are a fixed 95 px
		// wide while their icon wrappers are a quarter of the screen wide.
		for ( i = 0; i < 4; i++) 
		{
		
			lay.add(new LinearLayout(this));

			lay.get(i).setOrientation(LinearLayout.VERTICAL);
			lay.get(i).setId(i);

			LinearLayout.LayoutParams par = new LayoutParams(95, LayoutParams.WRAP_CONTENT);
			lay.get(i).setLayoutParams(par);

			lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
             
			lay.get(i).setOnClickListener(this);
			
  			lay.get(i).setClickable(true);
		
			butlay.add(new LinearLayout(this));

			butlay.get(i).setId(i);

			butlay.get(i).setPadding(0, 5, 0, 0);
			
			butlay.get(i).setLayoutParams(
					new LayoutParams(screenWidth/4, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			butlay.get(i).setOnClickListener(this);

				
			butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

			IconButton.add(new ImageView(this));
			
			if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
			{
				Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));

				Icon_img.setColorFilter(Color.GRAY,Mode.SRC_ATOP); 
				
				IconButton.get(i).setBackgroundDrawable(Icon_img);				
			}
			else
			{
				IconButton.get(i).setBackgroundDrawable(null);
			}

			IconButton.get(i).setMinimumHeight((screenWidth / 13));

			IconButton.get(i).setMinimumWidth((screenWidth / 13));

			IconButton.get(i).setPadding(0, 9, 0, 9);

			IconCaption.add(new TextView(this));

			IconCaption.get(i).setSingleLine(true);
			IconCaption.get(i).setId(i);
			IconCaption.get(i).setTextColor(Color.GRAY);
			IconCaption.get(i).setGravity(Gravity.CENTER);
			IconCaption.get(i).setText(CommonClass.arraycaption.get(i));
			IconCaption.get(i).setPadding(9, 0, 9, 0);
			IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			IconCaption.get(i).setSingleLine();
			IconCaption.get(i).setTextSize(12f);

			IconButton.get(i).setId(i);

			butlay.get(i).addView(IconButton.get(i));

			lay.get(i).addView(butlay.get(i));

			lay.get(i).addView(IconCaption.get(i));
			
			if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))||bundle1.getString("subPageRootId").equalsIgnoreCase(CommonClass.PageId.get(i)))
			{
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
				{
					Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
					
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}
			
			try
			{
			if(bundle1.getString("subPageListSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(i))||bundle1.getString("subPageListUltraSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(i)))
			{
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
				{
					Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
					
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}
			}
			catch(Exception e)
			{
				
			}
			
			tablerow.addView(lay.get(i));

			}
		
		// The fifth cell takes id 4 and shows the emptybox icon with the caption "Mer" instead of
		// a page.
		lay.add(new LinearLayout(this));

		lay.get(4).setOrientation(LinearLayout.VERTICAL);
		
		lay.get(4).setId(4);

		LinearLayout.LayoutParams pars = new LayoutParams(
				(screenWidth/5),LayoutParams.WRAP_CONTENT);
		
		lay.get(4).setLayoutParams(pars);

		lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
         
		lay.get(4).setOnClickListener(this);
		
		lay.get(4).setClickable(true);

		butlay.add(new LinearLayout(this));

		butlay.get(4).setId(4);

		butlay.get(4).setPadding(0, 5, 0, 0);

		butlay.get(4).setLayoutParams(new LayoutParams(screenWidth/5, 35));

		butlay.get(4).setOnClickListener(this);
			
		butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);

		IconButton.add(new ImageView(this));
		
		Icon_img = getResources().getDrawable(R.drawable.emptybox);
		
		Icon_img.setColorFilter(Color.GRAY,Mode.SRC_ATOP); 
		
		IconButton.get(4).setBackgroundDrawable(Icon_img);
				

		IconButton.get(4).setMinimumHeight((screenWidth / 13));

		IconButton.get(4).setMinimumWidth((screenWidth / 13));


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
		
		// Highlighted when the shown page is the fifth tab page, which has no cell of its own in
		// this layout.
		if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(4)))
		{
			lay.get(4).setBackgroundResource(R.drawable.over);
		}
		
		try
		{
		// The FromMer extra set to "yes" also highlights the Mer cell and tints its icon white.
		if(bundle1.getString("FromMer").equalsIgnoreCase("yes"))
		{
			lay.get(4).setBackgroundResource(R.drawable.over);
			IconCaption.get(4).setTextColor(Color.WHITE);
			// i is 4 here, left by the loop above, so this tests the icon entry of the fifth tab
			// page.
			if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0"))
			{
				Icon_img.setColorFilter(Color.WHITE,Mode.SRC_ATOP); 
				
				IconButton.get(4).setBackgroundDrawable(Icon_img);
			}
		}
		}
		catch (Exception e) 
		{
			
		}
		tablerow.addView(lay.get(4));
		break;	
	}
	
	// The single row holds every cell; it is added once the switch has filled it.
	bottomLayout.addView(tablerow);
	
/**************************************** bottom buttons end ****************************************************/

}

/**
 * Maps a tapped tab to an activity by the page's PageTypeId: "6" opens DetailPage, 7 opens
 * TabListPage or ListPage depending on the page's Listtype, 3 opens WebPage, and other types do
 * nothing. For types 6, 3 and non-"11" list types, tapping the tab of the page already shown does
 * nothing.
 */
@Override
public void onClick(View v)
{
	
	int viewid=v.getId();
	
	
	// j runs up to the field i left by bottomTab, which excludes the Mer cell; that cell is
	// handled by the check at the end.
	for (j = 0; j <i; j++) 
	{
		if (viewid==lay.get(j).getId()) 
		{
			if(CommonClass.PageTypeId.get(j).equalsIgnoreCase("6"))
			{
				if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j)))
				{
					Intent intent3 = new Intent(SubPageDetails.this,DetailPage.class);
					Bundle bundle13 = new Bundle();
				
					bundle13.putString("detailId", CommonClass.PageId.get(j));
					intent3.putExtras(bundle13);
					startActivity(intent3);
				}
			}
			
			
			else if(Integer.parseInt(CommonClass.PageTypeId.get(j))==7)
			{
				//ARRAYLIST DECLARE FOR LISTTYPE//
				ArrayList<String> listType= null;
				String npageid = null;
				try
				{
						// Looks up the tapped top-level page in the Pages map to read its
						// Listtype.
						for (int i = 1; i <= (Welcome.pagesNode).get("Pages").size(); i++) 
						{
							try
							{
							if((Welcome.pagesNode).get("Pages").get("Pages"+i).get("RootId").equalsIgnoreCase("0")) 
							{
								  if(((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageId")).equalsIgnoreCase(CommonClass.PageId.get(j)))
								  {
					     npageid =	 ((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageId"));
					     
					     listType= new ArrayList();
					     try
					     {
							     	if(((Welcome.pagesNode).get("Pages").get("Pages"+i).get("PageId")).equalsIgnoreCase(npageid))
							     	{
								     	listType.add(((Welcome.pagesNode).get("Pages").get("Pages"+i).get("Listtype")));
							     	}
					     }
					     catch(Exception e)
					     {
					    	 
					     }
								  }
							
							}
							}
							catch(Exception ex)
							{
								
							}
						}
				}
				catch(Exception e)
				{
					System.exit(0);
				}
				//end of arraylist//
				
				if (listType.get(0).toString().equalsIgnoreCase("11")) 
				{
					Intent intent = new Intent(this,TabListPage.class);
					Bundle bundle = new Bundle();
					
					bundle.putString("kartaflag","no_displaykarta");
					bundle.putString("ListId", npageid);
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{	
					if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j)))
					{			
					Intent intent = new Intent(this,ListPage.class);
					Bundle bundle = new Bundle();
					
					bundle.putString("ListId", CommonClass.PageId.get(j));
					
					intent.putExtras(bundle);
					startActivity(intent);
					}
				}
				
			}
			
			else if(Integer.parseInt(CommonClass.PageTypeId.get(j))==3)
			{
				if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j)))
				{
					Intent intent2 = new Intent(SubPageDetails.this,WebPage.class);
					Bundle bundle2 = new Bundle();
					
					bundle2.putString("WebId", CommonClass.PageId.get(j));
					
					intent2.putExtras(bundle2);
					startActivity(intent2);
				}
			}
			else
			{
				Integer.parseInt(CommonClass.PageTypeId.get(j));
			}
			
								
		}
		
	

	}
	
	// Only the five-plus layout has the Mer cell, whose id 4 opens MorePage; no page cell has id 4
	// in that layout.
	if (check==2) 
	{
		if (viewid==lay.get(4).getId()) 
		{
			Intent intent5 = new Intent(SubPageDetails.this,MorePage.class);
			
			startActivity(intent5);
		}
	}

}

//*************************** FOR CATCHING HOME KEY EVENT ***************************/

public static boolean isAppSentToBackground(final Context context) {
	// Reports whether the top task's activity belongs to another package, using
	// getRunningTasks(1); any exception yields false. On newer platform versions that call lists
	// only the caller's own tasks, so the top package then matches this app.
	try{
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    if (!tasks.isEmpty()) {
        ComponentName topActivity = tasks.get(0).topActivity;
        if (!topActivity.getPackageName().equals(context.getPackageName())) 
        {
        	Log.w(" YES TRUE ","isAppSentToBackground ");
            return true;
        }
    }
	Log.w(" YES FALSE ","isAppSentToBackground ");
	}
	catch(Exception e)
	{
		
	}
    return false;
}


@Override
protected void onPause() 
{
	super.onPause();
	 
	// Checks, with the application context saved in onCreate, whether the pause came from leaving
	// the app; the method logs which case applied.
	boolean b = isAppSentToBackground(mCtx);
}


/**************FOR HTML PARSING***********/

private class ImageGetter implements Html.ImageGetter {
	
    /**
     * Loads an img source as a local file path and sets the drawable's bounds to the bitmap's
     * pixel size; a 300×200 file gives bounds 0,0,300,200, and a decode failure leaves them
     * 0,0,0,0.
     */
    @Override
    public Drawable getDrawable(String source) {

    	int oldWidth = 0;
		int oldHeight = 0;

    	try {
    		Bitmap _bitmapPreScale = BitmapFactory.decodeFile(source);
            oldWidth = _bitmapPreScale.getWidth();
            oldHeight = _bitmapPreScale.getHeight();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Drawable d=Drawable.createFromPath(source);  
        d.setBounds(0,0,oldWidth,oldHeight);
        return d;
    }
	 
}

/****************END OF HTML PARSING **********/

 /**** FUNCTION TO RETRIEVE WEB LINKS******/      

static ArrayList  retrieveWebLinks(String text) 
{
  String myString = text;
  ArrayList links = new ArrayList();
 
  String regex = "\\(?\\b(https://|http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
  Pattern p = Pattern.compile(regex);
  Matcher m = p.matcher(myString);
  while(m.find()) 
  {
    String urlStr = m.group();
    // A substring test, so a URL containing .png or another listed extension anywhere in it, not
    // only at the end, is left unlinked.
    if (!(   urlStr.contains(".jpg") || urlStr.contains(".jpeg") || urlStr.contains(".png") || urlStr.contains(".gif"))) 
    {
     // if condition is omitted, the images are also displayed as links
     char ar[] = urlStr.toCharArray();
    
     links.add(urlStr);
    

    }
  }
  return links;
}

    /**** FUNCTION TO RETRIEVE EMAIL******/      
static ArrayList  retrieveEmailLinks(String text) 
{
	ArrayList links = new ArrayList();
	try
	{
	  String myString = text;
	 
	  String regex = "[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+";
	  Pattern p = Pattern.compile(regex);
	  Matcher m = p.matcher(myString);
	  while(m.find()) 
	  {
	    String urlStr = m.group();

	     char ar[] = urlStr.toCharArray();
	     links.add(urlStr);

	  }
	  return links;
	}
	catch(Exception e)
	{
		return links;
	}
  
}

/*============================= TELEPHONE RETRIEVAL =============*/

static ArrayList  retrieveTelephoneLinks(String text) 
{
	ArrayList links = new ArrayList();
	try
	{
	  String myString = text;
	 
	  // Alternatives are tried in order at each position. Because | binds loosest, each \(\d{2}\)[
	  // -]? and \(\d{4}\)[ -]? piece is an alternative of its own, so a parenthesised group such
	  // as "(12) " is returned by itself. The digit forms are 2-3-2-2 and 4-3-2-2 groups and 2+8,
	  // 2+7, 4+8, 4+7 and 4+5 splits, e.g. "1234-56789".
	  String regex = "\\(\\d{2}\\)[ -]?|\\d{2}[ -]\\d{3}[ -]\\d{2}[ -]\\d{2}"	 
				+"|\\(\\d{2}\\)[ -]?|\\d{2}[ -]\\d{8}"
				+"|\\(\\d{2}\\)[ -]?|\\d{2}[ -]\\d{7}"
				+"|\\(\\d{4}\\)[ -]?|\\d{4}[ -]\\d{8}"
				+"|\\(\\d{4}\\)[ -]?|\\d{4}[ -]\\d{7}"
				+"|\\(\\d{4}\\)[ -]?|\\d{4}[ -]\\d{5}"
	  			+"|\\(\\d{4}\\)[ -]?|\\d{4}[ -]\\d{3}[ -]\\d{2}[ -]\\d{2}";
	 

	  Pattern p = Pattern.compile(regex);
	  Matcher m = p.matcher(myString);
	  while(m.find()) 
	  {
	    String urlStr = m.group();

	     char ar[] = urlStr.toCharArray();
	     links.add(urlStr);

	  }
	  return links;
	}
	catch(Exception e)
	{
		return links;
	}
  
}
/**
 * The back key does what the Tillbaka button does: sets PageType "Another" and finishes; returning
 * true keeps the default back handling from also running.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) 
 {     
         switch (keyCode) 
         {
         case KeyEvent.KEYCODE_BACK:
                 Log.w("lp back button" ,"clicked ");
                 CommonClass.PageType="Another";
                 finish();
                 return true;

         }
         return super.onKeyDown(keyCode, event);
 }
/**
 * With PageType "None", it compares the stored publish time with a freshly fetched one, ends the
 * process when they differ, and otherwise reopens the configured start page in ButtonListPage.
 * With "Another" it only resets PageType to "None". Nothing runs without a network.
 */
@Override
protected void onRestart() {
	super.onRestart();
	if(checkInternetConnection())
	{	
		if(CommonClass.PageType.equalsIgnoreCase("None"))
		{
			
			// beforeRead is the publish time stored on the last check, afterRead the one stored
			// after this check; "" means no file yet.
			String beforeRead = "";
	    	String afterRead = "";
	 String pt = "";
	    	try {
	            // openFileInput throws when the file does not exist yet; the catch leaves
	            // beforeRead as "".
	            InputStream inputStream = openFileInput("PublishTime_Pingst");

	            if ( inputStream != null ) {
	                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                String receiveString = "";
	                StringBuilder stringBuilder = new StringBuilder();

	                while ( (receiveString = bufferedReader.readLine()) != null ) {
	                    stringBuilder.append(receiveString);
	                }

	                inputStream.close();
	                beforeRead = stringBuilder.toString();
	            }
	        }
	        catch (Exception e) {
	        }
	     
	    	try
	    	{
	    		String url = "http://www.appvendor.example/ipromotionnew/json/pt_296.json";
		    	
		        // Waits at most three seconds for the task's result; a timeout or error leaves pt
		        // as "".
		        AsyncTask<String, Void, String> ptReceiveResult = new PublishTime().execute(url);
		        
		      
		                pt = ptReceiveResult.get(3, TimeUnit.SECONDS);
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    	// Example: stored "A" and a failed fetch rewrite "A", so there is no restart; a fetch
	    	// returning "B" stores "B" and the process is ended below.
	    	if (pt.equals("")) pt = beforeRead;
	     
	    	
	    	 try {
	    		 OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
	             outputStreamWriter.write(pt);
	             outputStreamWriter.close();
	         }
	         catch (IOException e) {
	         } 
	     

	 // afterRead is read back from the file rather than taken from pt, so a failed write leaves it
	 // equal to beforeRead.
	 try {
         InputStream inputStream = openFileInput("PublishTime_Pingst");

         if ( inputStream != null ) {
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
             String receiveString = "";
             StringBuilder stringBuilder = new StringBuilder();

             while ( (receiveString = bufferedReader.readLine()) != null ) {
                 stringBuilder.append(receiveString);
             }

             inputStream.close();
             afterRead = stringBuilder.toString();
         }
     }
     catch (Exception e) {
     }
	 
	    	
	    	  // restart the app when the publish time has changed
	    	  if(!beforeRead.equalsIgnoreCase(afterRead))
	    	  {
	    		  if(!beforeRead.equalsIgnoreCase(afterRead))
		    	  {
		              // Ends this app's process at once; nothing after this line runs.
		              android.os.Process.killProcess(android.os.Process.myPid()); 
		    	  }
	    	  }
	    	
			// db is null when onCreate skipped its setup for lack of a network.
			if (db == null) db = openOrCreateDatabase("StartPageDB",MODE_PRIVATE, null);
			// Only the first StartPage row is used; an empty table gives startId "0", which keeps
			// the user on this page.
			Cursor c =db.rawQuery("select STARTPAGEID from StartPage", null);
			if(c.getCount()!=0)
	    	{
	    	c.moveToFirst();
				commonclass.startId=c.getString(0);
	    	}
			else
			{
				commonclass.startId="0";
			}
			c.close();
			if(!commonclass.startId.equalsIgnoreCase("0"))
			{
				// Columns are read by position, so this select order must match the getString
				// indexes below, from 0 for CAPTION to 10 for VIDEOUPLOADBUTTON.
				Cursor c1 =db.rawQuery("select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails", null);
		    	if(c1.getCount()!=0)
		    	{
		    	c1.moveToFirst();
		    	
		    		commonclass.caption=c1.getString(0);
					commonclass.startid=c1.getString(1);
					commonclass.rootid=c1.getString(2);
					commonclass.superrootid=c1.getString(3);
					commonclass.latitude=c1.getString(4);
					commonclass.longitude=c1.getString(5);
					commonclass.newsid=c1.getString(6);
					commonclass.issep=c1.getString(7);
					/*****for left pannel****/
					CommonClass.bl_ButtonColor=c1.getString(8);
					CommonClass.bl_TopbarImage=c1.getString(9);
					CommonClass.bl_videoUploadButton=c1.getString(10);
				
		    	}
				
		    	c1.close();
		    	// bundle1 still holds this page's launch extras, so the intent to ButtonListPage
		    	// carries them alongside the start page fields put below.
		    	Intent intent = new Intent(SubPageDetails.this,ButtonListPage.class);
			
				bundle1.putString("ListCaption", commonclass.caption);
				bundle1.putString("ButtonListId", commonclass.startid);
				bundle1.putString("ButtonListRootId", commonclass.rootid);
				bundle1.putString("ButtonListSuperRootId", commonclass.superrootid);
				bundle1.putString("ButtonListLatitude", commonclass.latitude);
				bundle1.putString("ButtonListLongitude", commonclass.longitude);
				bundle1.putString("ButtonListNewsId", commonclass.newsid);
				bundle1.putString("ButtonListIsseperate", commonclass.issep);
				bundle1.putString("ButtonColor", CommonClass.bl_ButtonColor);
				bundle1.putString("TopbarImage", CommonClass.bl_TopbarImage);
				bundle1.putString("VideoUploadButton", CommonClass.bl_videoUploadButton);
				//*** for alternate startpage in startpage button list page in onrestart *** //
			    bundle1.putString("alternateStartPage", "yes");
	 
				intent.putExtras(bundle1);
				startActivity(intent);
				
				// Finished so that going back from the start page does not return here.
				finish();
			}
		}
		else if(CommonClass.PageType.equalsIgnoreCase("Another"))
		{
			// Reset so that the next restart that is not an in-app return runs the publish-time
			// check.
			CommonClass.PageType="None";
		}

	}
}  

//*************************** END OF HOME KEY ***************************//

private boolean checkInternetConnection() 
{
	// True only when an active network exists and is both available and connected. Otherwise it
	// swaps in progress_screen and shows a non-cancelable alert whose OK finishes this activity
	// and opens the home screen, and returns false, so onCreate and onRestart skip their work.
	ConnectivityManager conMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
	{
		return true;
	}
	else 
	{
			setContentView(R.layout.progress_screen);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					SubPageDetails.this);
			// set alert dialog title
			alertDialogBuilder.setTitle("Varning");

			// set alert dialog message
			alertDialogBuilder
			.setMessage("Vänligen Anslut till Internet")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					finish();
					 
					// Creating Intent   
		                Intent MyIntent = new Intent(Intent.ACTION_MAIN);
		                   
		                MyIntent.addCategory(Intent.CATEGORY_HOME);
		                 
		                // The home intent goes out as a new task, bringing the launcher to the
		                // front after this activity finishes.
		                MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				       
				       
				        startActivity(MyIntent);   
				}
			});
			
			// create alert dialog
			android.app.AlertDialog alertDialog = alertDialogBuilder.create();
			// show it	
				alertDialog.show();
			
	}
	return false;
}

private boolean appInstalledOrNot(String uri)
{
	// A package counts as installed when getPackageInfo finds it; NameNotFoundException means it
	// is not.
	PackageManager packageManager = getPackageManager(); 
    boolean app_installed = false; 
    try
    { 
       packageManager.getPackageInfo(uri,PackageManager.GET_ACTIVITIES); 
       app_installed = true; 
    }
    catch (PackageManager.NameNotFoundException e)
    { 
    	app_installed = false; 
    }
    return app_installed ;
}



}
