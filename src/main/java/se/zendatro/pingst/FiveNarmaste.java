/*
 * Shows the pages nearest to the device's stored position in a pull-to-refresh list, with a bottom
 * tab bar, as an Android screen. onCreate starts a background thread that runs getData. getData
 * posts the position to a server and keeps the candidate pages that have coordinates, then asks
 * the Distance Matrix web service for distances through distance. It sorts the results and fills
 * CommonClass.namelist, citylist and distlist with at most five pages. viewData then builds the
 * list, tabs and click handlers on the UI thread, and bottomTab builds the bar that onClick
 * dispatches on. Per-page details live in the static fiveNarmasteMap, favourite stars are mirrored
 * between CommonClass.starMap and the Star table, and onRestart may relaunch a stored start page
 * or end the process when the stored publish time changes.
 */
package se.zendatro.pingst;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the bottom-bar cells built in bottomTab, and LocationListener so
 * that onLocationChanged copies each fix into CommonClass's current coordinates.
 */
public class FiveNarmaste extends Activity implements OnClickListener,LocationListener {

	RelativeLayout topLayout;
    Bundle bundle;
	int screenWidth,screenHeight;
    /**
     * Static and not cleared by this class. Keys are a page caption followed by a field suffix
     * such as "pageid" or "city", so two pages with the same caption share one set of values.
     * getData fills it; the adapter and the item click handler read it.
     */
    public static HashMap<String,String> fiveNarmasteMap = new HashMap<String,String>();
    String  Pageid_value;
    String latitude_val,longitude_val;
	String extraButTxt,extraButId;
	String sep_geo_pos;
	
	ProgressDialog progressBar;
	/**
	 * One-entry cache for Download: the last URL fetched and the path it produced. Both start as
	 * "0" so that the first real URL never matches.
	 */
	String lastUrl="0";
	String lastFilepath="0";
	String path;
	int thumimgCounter=1;
    int iconimgCounter=1;
    int imgCounter=1;
    int checklistvalue=0;
    int sepdatacheckflag=0;
    /**
     * getData sets flagtwo to 1 on entry, so the loader loop in onCreate calls getData at most
     * once even if the loop were to spin again.
     */
    int flag=0,flagtwo=0;
    String[] distancelistValues;
    String[] namelistValues;
    /**
     * Raw body of the nearest-pages POST, which getData parses as JSON.
     */
    String res;
    /**
     * Also serves as the count of tab cells. bottomTab's loops leave it equal to the number of
     * page cells they built (all pages when there are five or fewer, otherwise four), and onClick
     * iterates j below it.
     */
    int i;
 	private TelephonyManager tManager;
 	String udid; 
 	Button firstBut, secondBut, thirdBut;
    ArrayList <ImageView>  IconButton1 = new ArrayList();
    ArrayList <TextView>  IconCaption1 = new ArrayList();
    ArrayList <String> Newslist = new ArrayList();
	ArrayList <LinearLayout> lay = new ArrayList();
	ArrayList <LinearLayout> butlay = new ArrayList();
    
    Drawable Icon_img,DListiconimageURL;
    /**
     * pageNameLists and cityNameLists are filled together in getData, one entry per kept page, and
     * distanceLists gets one distance text per destination. Names are stored as
     * caption::isPaid::pageId.
     */
    final ArrayList<String> pageNameLists = new ArrayList<String>();
	final ArrayList<String> cityNameLists = new ArrayList<String>();
	ArrayList <String>  distanceLists = new ArrayList();
    ArrayList<String> pageidCollection = new ArrayList<String>();
    /**
     * Page ids to look up in the server's TopList. They come from CommonClass.pageidArray or, when
     * that is empty, from the ChildPagesSort order of the root page.
     */
    ArrayList<String> pageidLists = new ArrayList<String>();
    /**
     * Ids from pageidLists whose TopList entry has non-empty Latitude, Longitude and PageId. It
     * may hold duplicates, which a HashSet removes later.
     */
    ArrayList<String> pageidFive = new ArrayList<String>();
    /**
     * Keys of the form distance~caption::isPaid::pageId~city, with at most one copy of each
     * (compared ignoring case). They are the input to the distance sort.
     */
    ArrayList<String> disname = new ArrayList<String>();
    private LocationManager locationManager;
	private String provider;
	/**
	 * Only pagesNode is read from it: "Pages" maps "Pages1".."PagesN" to each page's field map.
	 */
	Welcome welcome=new Welcome();
	/**
	 * 1 when the bar shows every root page and 2 when it shows four pages plus the Mer cell;
	 * onClick uses it to recognise that cell.
	 */
	int check;
	/**
	 * Root id taken from the ListId extra. It is sent to the server and passed on by the map and
	 * list tabs.
	 */
	String narmasteid;
	ListPage listpage=new ListPage();
	Context mCtx;
	CommonClass commonclass= new CommonClass();
	
	/**
	 * StartPageDB. It is opened in onCreate, or in onRestart when still null, and holds the Star,
	 * StartPage and StartpageDetails tables read here.
	 */
	private SQLiteDatabase db;
	/**
	 * Loop guard for the loader thread: it stays 0 until getData returns.
	 */
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	
	/**
	 * Builds the screen only when a network connection is available. Otherwise
	 * checkInternetConnection has already swapped in its warning layout and dialog, and nothing
	 * else is set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 
		setContentView(R.layout.tablistpage);
		boolean internetFlag= checkInternetConnection();
		if(internetFlag==true){
		 // Opened before the loader thread starts, because viewData queries the Star table through
		 // it.
		 db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
         
		 Display display = getWindowManager().getDefaultDisplay();		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
  		topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
  		
  		// The top strip is full width and a ninth of the screen height. For example, a height of
  		// 1280 px gives 142 px after integer division.
  		LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(screenWidth, screenHeight/9);
  		topLayout.setLayoutParams(LinearParams);
  		
  		bundle = getIntent().getExtras();
  		// When the intent has no extras, this lookup throws and narmasteid stays null here;
  		// getData then falls back to the id it is given.
  		try{
  		 narmasteid = bundle.getString("ListId");
  		}catch(Exception e){
  			 
  		}
		// A non-cancelable spinner covers the screen until viewData dismisses it once loading
		// ends.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage("Söka efter fem närmaste församlingar från din position...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setCanceledOnTouchOutside(false);
		progressBar.show();
		// Network and parsing run off the UI thread. getData returns 1 when it completes, which
		// ends the while loop, and viewData is then posted back to the UI thread because it
		// touches views.
		new Thread(new Runnable() {
			public void run() {
		    	flag=1;
				while (progressBarStatus < 1) {
					// Once getData has started, flagtwo is 1, so a further pass would not call it
					// again.
					if(flagtwo==0)
					progressBarStatus=getData("0");
				
				}
					runOnUiThread(new Runnable() {
					    public void run() {
							viewData();
					    }
					});
			}
		}).start();
		// Application context kept for the background check made in onPause.
		mCtx=getApplicationContext();
	}
	}
	
	 /**
	  * Each fix overwrites CommonClass.currentLatitude and currentLongitude, which getData copies
	  * into the stored position before building its requests.
	  */
	 @Override
	public void onLocationChanged(Location location) {

		  double lat = location.getLatitude();
		  double lng = location.getLongitude();
		  CommonClass.currentLatitude=lat;
		  CommonClass.currentLongitude=lng;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {	
	}

	@Override
	public void onProviderDisabled(String provider) {	
	} 
	
	/**
	 * Does all loading for the screen and returns 1 when done; it can end the process with
	 * System.exit(0) if the page tree cannot be walked or no response body was read. In order, it
	 * finds the current and Info pages, posts the position, filters and dedupes the candidate ids,
	 * and collects their details. It then fetches distances, sorts them, and fills
	 * CommonClass.namelist, citylist, distlist and pagenameArray for viewData to use.
	 */
	public int getData(String receivedId){
		flagtwo=1;
		// The ListId extra takes priority; receivedId is used only when the extras lookup throws.
		try{
		narmasteid = bundle.getString("ListId");
	}catch(Exception e){
		narmasteid = receivedId;
	}
	      int top=1;
   	try {
			// Pages are numbered from 1, so the loop walks Pages1..PagesN, where N is the size of
			// the Pages map. A page that lacks a field throws inside the inner try and is skipped.
			while(top <= welcome.pagesNode.get("Pages").size())
   				{
   	    			 try{
   	    	    		   
   	 	    		   // Pageid_value marks the page this screen was opened for. bottomTab uses it
   	 	    		   // to highlight that cell, and onClick uses it to avoid reopening the page.
   	 	    		   if( welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId").equalsIgnoreCase(bundle.getString("ListId"))){
   	 	    			   Pageid_value = welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId");
   	 	    		   }
   	    	    		  
   	    	    		  
       // A root page (RootId "0") captioned Info supplies the caption and id for the extra top
       // button.
       if( welcome.pagesNode.get("Pages").get("Pages"+top).get("RootId").equalsIgnoreCase("0") && welcome.pagesNode.get("Pages").get("Pages"+top).get("PageCaption").equalsIgnoreCase("Info")){ 
   	    	    		   extraButTxt=welcome.pagesNode.get("Pages").get("Pages"+top).get("PageCaption");
   	    	    		   extraButId=welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId");
   	    	    		   }
   	    	    				    	    		  		    	    	     
    	    		 } catch (Exception e) {}    		 
    	    		top += 1; 
    	    		
    	    	}	        	 
   		 }	catch(Exception e){
   			 // If the page tree cannot be read at all, the process ends.
   			 System.exit(0);
   		 }
   	
     // Distance between the previously stored position and the current one, rounded to two
     // decimals: 3.14159 becomes 314.159, rounds to 314, and gives 3.14.
     double distance_value=dist(CommonClass.cur_lat,CommonClass.cur_lon,CommonClass.currentLatitude, CommonClass.currentLongitude);  
	 distance_value = (double) Math.round(distance_value * 100) / 100;
	   
	// The current fix becomes the stored position that the POST and the distance request both use.
	CommonClass.cur_lat=CommonClass.currentLatitude;
	CommonClass.cur_lon=CommonClass.currentLongitude;

	// The ids are appended to an instance list, and flagtwo keeps getData to one run per instance,
	// so each page id is copied once.
	for (int ind = 0; ind < CommonClass.pageidArray.size(); ind++) {
	pageidLists.add(CommonClass.pageidArray.get(ind));
	}   
	try{
	// Fallback order is the comma-separated ChildPagesSort entry "P" plus the root id; for
	// example, "12,15,20" gives three ids.
	if (pageidLists.isEmpty())
		Collections.addAll(pageidLists, CommonClass.start_subObject.getJSONObject("ChildPagesSort").getString("P" + narmasteid).split(","));
	}catch(Exception e){}
		StringBuilder builder = null;
		try {
			HttpClient httpclient;
			// Form POST that sends the stored position as "lat,lon" in gp, together with the
			// organisation and root ids. The body is parsed below as JSON holding a TopList object
			// keyed by page id.
			String postUrl = "http://cms.example/ipromotionnew/postpingst.aspx";
			String cur_geo_pos = CommonClass.cur_lat + "," + CommonClass.cur_lon;
			httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			HttpPost httpPOST = new HttpPost(postUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("gp", cur_geo_pos));
			nameValuePairs.add(new BasicNameValuePair("organisationid", "296"));
			nameValuePairs.add(new BasicNameValuePair("rootid", String.valueOf(narmasteid)));
			try {
				httpPOST.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
			}
			// An IOException leaves response null, so getEntity throws and the outermost catch
			// jumps to the distance step without collecting any new pages.
			try {
				response = httpclient.execute(httpPOST);
			} catch (IOException e) {
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = null;
				try {
					instream = entity.getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Lines are concatenated without their line breaks, and the JSON parse below does
				// not depend on them.
				BufferedReader br = new BufferedReader(
						new InputStreamReader(instream));
				String line = null;
				builder = new StringBuilder();
				try {
					while ((line = br.readLine()) != null) {
						builder.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			

		try{
		// builder is still null when the response had no entity, and the process then exits.
		res=builder.toString();		
		}catch(Exception e){
			System.exit(0);
		}
	try{	
		System.out.println("res check "+res);
		JSONObject jsonObject = new JSONObject(res);
		JSONObject content_jsonObject = jsonObject.getJSONObject("TopList");
	// Keeps only ids that are present in TopList and have non-empty Longitude, Latitude and
	// PageId. The first lookup is a probe, and its failure sets testVar so the id is skipped.
	for (int i = 0; i < pageidLists.size(); i++) {
			boolean testVar = false;
			JSONObject start_subObject = null;
			try {
				start_subObject = content_jsonObject.getJSONObject(pageidLists.get(i));
			} catch (Exception e) {
				testVar = true;
			}
				if (testVar == false) {
					start_subObject = content_jsonObject.getJSONObject(pageidLists.get(i));
					if (!start_subObject.getString("Longitude").equalsIgnoreCase("") 
						&& !start_subObject.getString("Latitude").equalsIgnoreCase("")
					    && !start_subObject.getString("PageId").equalsIgnoreCase("")) {
					pageidFive.add(pageidLists.get(i));
				    }
				}				
		}
		
		// The HashSet drops duplicate ids but leaves their order unspecified. Pairing is not
		// affected, because the loop below appends each page's name and destination in the same
		// pass.
		HashSet < String > listToSet = new HashSet < String > (pageidFive);
		ArrayList < String > pageidFiveNew = new ArrayList < String > (listToSet);
		String lat_val = null, lon_val = null;
		// Per-page details come from the ChildPages object of CommonClass.start_subObject, keyed
		// "P" plus the page id.
		JSONObject start_subObject = CommonClass.start_subObject.getJSONObject("ChildPages");
		// Cleared before one lat,lon pair is appended per kept page.
		CommonClass.dest = "";
		for (int i = 0; i < pageidFiveNew.size(); i++) {
	try{	
		try {
			// lat_val and lon_val come from the server's TopList entry and are the coordinates the
			// distance request measures to. The GeoPos value read below only feeds
			// fiveNarmasteMap.
			JSONObject sub_start_subObject = content_jsonObject.getJSONObject(pageidFiveNew.get(i));
			if (!sub_start_subObject.getString("Latitude").equalsIgnoreCase("")) {

				lat_val = sub_start_subObject.getString("Latitude");
			}
			if (!sub_start_subObject.getString("Longitude").equalsIgnoreCase("") 
				&& !sub_start_subObject.getString("Latitude").equalsIgnoreCase("")) {
				lon_val = sub_start_subObject.getString("Longitude");
			}
				if(!sub_start_subObject.getString("Longitude").equalsIgnoreCase("") 
				    && !sub_start_subObject.getString("Latitude").equalsIgnoreCase("")
					&& !sub_start_subObject.getString("PageId").equalsIgnoreCase("")){
					sub_start_subObject.getString("PageId");
				}
		} catch (Exception e) {
			continue;
		}
	
		try {
			
			String geo_pos = "";
			String geo_position[]=null;
			String geo_lat=null, geo_lon=null;
			JSONObject end_subObject = null;
			// A page missing from ChildPages throws here and is skipped with continue, so it adds
			// neither a name nor a destination.
			end_subObject = start_subObject.getJSONObject("P" + pageidFiveNew.get(i));
		      // GeoPos holds "lat,lon", and a bare comma leaves both values null. An empty half
		      // becomes "0", so ",18.1" gives lat "0" and lon "18.1". split drops a trailing empty
		      // piece, so "59.3," yields one element, and the catch below skips the page.
		      if(end_subObject.has("GeoPos") && !end_subObject.getString("GeoPos").equalsIgnoreCase(",")){
		    	  geo_pos = end_subObject.getString("GeoPos");
		      geo_position=geo_pos.split(",");
		      if(!geo_position[0].equalsIgnoreCase(""))			        	  
		    	   geo_lat=geo_position[0];
		        else
		    	   geo_lat="0";
		       if(!geo_position[1].equalsIgnoreCase(""))
				geo_lon=geo_position[1];
		       else
		      	geo_lon="0";
		      } 
		      latitude_val=geo_lat;
		      longitude_val=geo_lon;
				// Name entries use the form caption::isPaid::pageId, which the adapter and the
				// item click handler split again on "::".
				pageNameLists.add(end_subObject.getString("PageCaption") + "::"+ end_subObject.getString("IsPaid") + "::"+ end_subObject.getString("PageId"));
					// Paid pages get a star entry that defaults to "0" (not starred); viewData
					// replaces it with the Star table value when a row exists.
					if (end_subObject.getString("IsPaid").equalsIgnoreCase("1")) {
					CommonClass.starMap.put(end_subObject.getString("PageId"),"0");
					}					
			
			// Adds one city per name, using "" when TeaserText is empty or missing, so
			// cityNameLists stays index-aligned with pageNameLists.
			try{
				if(!end_subObject.getString("TeaserText").equalsIgnoreCase(""))
			     cityNameLists.add(end_subObject.getString("TeaserText"));
				else
					cityNameLists.add("");
			}catch(Exception e){
				try {
					cityNameLists.add("");
				} catch (Exception ee) {}
			}
					
			// These keys are the caption plus a suffix, so a later page with the same caption
			// overwrites them. A missing field throws and stops the remaining puts for this page,
			// which leaves those keys without an entry.
			try{
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"pageid",end_subObject.getString("PageId"));					
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"pagetypeid",end_subObject.getString("PageTypeId"));
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"listtype",end_subObject.getString("Listtype"));
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"rootid",end_subObject.getString("RootId"));
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"latitude",latitude_val);
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"longitude",longitude_val);
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"city",end_subObject.getString("TeaserText"));
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"isseperatewebapp",end_subObject.getString("IsSeparatewebapp"));	
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"ispaid",end_subObject.getString("IsPaid"));	
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"shownews",end_subObject.getString("Shownews"));	
				fiveNarmasteMap.put(end_subObject.getString("PageCaption")+"donate",end_subObject.getString("Donate"));	
			} catch (Exception e) {}
			
		} catch (Exception e) {
			continue;
		}
			try{
			// The last pair gets no trailing separator, so two pages give "a,b|c,d".
			if (pageidFiveNew.size() - 1 == i) {
				System.out.println("add 1 "+lat_val+","+lon_val);
				CommonClass.dest += lat_val + ","+ lon_val;
			} else {
				System.out.println("add 2 "+lat_val+","+lon_val+"|");
				CommonClass.dest += lat_val + "," + lon_val + "|";
			}
			}catch(Exception e){}
			}catch(Exception e){}
	}
	
		} catch (Exception e) {}
		} catch (Exception e) {
			
		}
		
		// The origin is the stored current position. The service returns one element per
		// destination in the same order, which pairs each distance text with the name at the same
		// index.
		String src = CommonClass.cur_lat+","+CommonClass.cur_lon;
		System.out.println("commonclass.dest check..."+CommonClass.dest);
		
		distance(src, CommonClass.dest);
		
		// Joins distance, name and city into one tilde-separated key and adds it unless an equal
		// key (ignoring case) already exists. An index past the end of distanceLists or
		// cityNameLists throws, and that name is dropped.
		for (int iii = 0; iii < pageNameLists.size(); iii++) {
			int array_flag = 0;
			try{
            for (int jj = 0; jj < disname.size(); jj++) {
				try {
					if (disname.get(jj).equalsIgnoreCase(distanceLists.get(iii) + "~"+ pageNameLists.get(iii) + "~"+ cityNameLists.get(iii))) {
						array_flag = 1;
					}
				} catch (Exception e) {}
			}
			if (array_flag == 0) {
				disname.add(distanceLists.get(iii) + "~"+ pageNameLists.get(iii) + "~"+ cityNameLists.get(iii));
			}
			if (disname.size() == 0) {
				disname.add(distanceLists.get(iii) + "~"+ pageNameLists.get(iii) + "~"+ cityNameLists.get(iii));
			}
			}catch(Exception e){}
		}
		
		// Entries are bucketed by the length of the distance text so that sorting each bucket as strings orders them by distance.
		List < String > arrays = new ArrayList < String > ();
		List < String > arrays1 = new ArrayList < String > ();
		List < String > arrays2 = new ArrayList < String > ();
		List < String > arrays3 = new ArrayList < String > ();
		List < String > arrays4 = new ArrayList < String > ();
		List < String > arrays5 = new ArrayList < String > ();
		List < String > arrays6 = new ArrayList < String > ();
		List < String > arrays7 = new ArrayList < String > ();
		List < String > arrays8 = new ArrayList < String > ();
		
		// Normalises each distance to kilometres with a decimal point before bucketing. "12 km"
		// becomes "12.0" (length 4), "3.4 km" stays "3.4" (length 3), and "850 m" becomes 850/100
		// = 8.5, which rounds to 9 and gives 0.9.
		for (int i = 0; i < disname.size(); i++) {
			String value = disname.get(i).toString();
		    // The -1 limit keeps an empty trailing city instead of dropping it, so ary[2] always
		    // exists for the three-part keys built above.
		    String ary[] = value.split("~", -1);
			String distanceText = ary[0].replace(" km", "");
			if (distanceText.endsWith(" m"))
				distanceText = String.valueOf(Math.round(Double.parseDouble(distanceText.replace(" m", "")) / 100) / 10.0);
			
			if (!distanceText.contains(".")) {
				distanceText += ".0";
				
			}
			String city = ary[2];

			// Because ".0" is added when there is no point, the shortest text has three
			// characters. Texts longer than nine characters match no branch and are left out.
			if (distanceText.length() == 1) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays.add(distanceText);
			} else if (distanceText.length() == 2) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays1.add(distanceText);
			} else if (distanceText.length() == 3) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays2.add(distanceText);
			} else if (distanceText.length() == 4) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays3.add(distanceText);
			} else if (distanceText.length() == 5) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays4.add(distanceText);
			} else if (distanceText.length() == 6) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays5.add(distanceText);
			} else if (distanceText.length() == 7) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays6.add(distanceText);
			} else if (distanceText.length() == 8) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays7.add(distanceText);
			} else if (distanceText.length() == 9) {
				distanceText += "~" + ary[1] + "~" + city;
				arrays8.add(distanceText);
			} 
		}
		// Buckets are later appended shortest first, so "3.4" (three characters) comes before
		// "12.0" (four), even though "12.0" sorts first as a plain string.
		Collections.sort(arrays);
		Collections.sort(arrays1);
		Collections.sort(arrays2);
		Collections.sort(arrays3);
		Collections.sort(arrays4);
		Collections.sort(arrays5);
		Collections.sort(arrays6);
		Collections.sort(arrays7);
		Collections.sort(arrays8);

		List < String > whole_arr = new ArrayList < String > ();
		whole_arr.addAll(arrays);
		whole_arr.addAll(arrays1);
		whole_arr.addAll(arrays2);
		whole_arr.addAll(arrays3);
		whole_arr.addAll(arrays4);
		whole_arr.addAll(arrays5);
		whole_arr.addAll(arrays6);
		whole_arr.addAll(arrays7);
		whole_arr.addAll(arrays8);
		// The shared lists are cleared before refilling because the adapter reads them. namelist,
		// citylist and distlist grow together, so index n in each describes one page.
		CommonClass.namelist.clear();
		CommonClass.citylist.clear();
		CommonClass.distlist.clear();
		try{
		for (int i = 0; i < whole_arr.size(); i++) {
			String value = whole_arr.get(i).toString();
			String ary[] = value.split("~", -1);
			int check_flag = 0, dis_flag = 0;
			// Takes entries in ascending distance until five distinct names (compared ignoring
			// case) are collected. A repeated name is skipped together with its distance, because
			// dis_flag stays 0 for it.
			if (CommonClass.namelist.size() < 5) {
				for (int jj = 0; jj < CommonClass.namelist.size(); jj++) {
					try {
						if (CommonClass.namelist.get(jj).equalsIgnoreCase(ary[1])) {
							check_flag = 1;
						}
					} catch (Exception e) {}
				}
				try{
				if (check_flag == 0) {
					dis_flag = 1;
					CommonClass.namelist.add(ary[1]);
					CommonClass.citylist.add(ary[2]);
				}				
				if (CommonClass.namelist.size() == 0) {
					dis_flag = 1;
					CommonClass.namelist.add(ary[1]);
					CommonClass.citylist.add(ary[2]);
				}
				}catch(Exception e){
					continue;
				}
			}
				try{
				if (dis_flag == 1) {
					CommonClass.distlist.add(ary[0]);
				}
				}catch(Exception e){
					
				}
		}
		}catch(Exception e){}
		
		// Records each chosen page in CommonClass.pagenameArray as caption~city~lat,lon, inserted
		// at the same index it has in namelist. It is skipped when one of the first five entries
		// already equals that string, ignoring case.
		for(int i=0;i<CommonClass.namelist.size();i++){
		boolean contains_value=false;
		String str[]=CommonClass.namelist.get(i).split("::");
			for(int k=0;k<5&&k<CommonClass.pagenameArray.size();k++){
				if(CommonClass.pagenameArray.get(k).equalsIgnoreCase
						(str[0]+"~"+
								fiveNarmasteMap.get(str[0]+"city")+"~"+
								fiveNarmasteMap.get(str[0]+"latitude")
							+","+
								fiveNarmasteMap.get(str[0]+"longitude"))){
					contains_value=true;
				}
			}
			if(contains_value==false){
			CommonClass.pagenameArray.add(i,str[0]+"~"
					+fiveNarmasteMap.get(str[0]+"city")+"~"
					+fiveNarmasteMap.get(str[0]+"latitude")
						+","+
					fiveNarmasteMap.get(str[0]+"longitude"));
			}
		}

	return 1;	
	}
	
	/**
	 * Runs on the UI thread after getData. It reveals the prepared layout and wires the share
	 * button, the three top tabs, and the list with its adapter, click and refresh handlers, then
	 * builds the bottom bar.
	 */
	private void viewData() {
		progressBar.dismiss();
		topLayout.setVisibility(View.VISIBLE);
		TableLayout bottomTablelayout=(TableLayout) findViewById(R.id.BottomLayout);
		bottomTablelayout.setVisibility(View.VISIBLE);		
		Button infobut = (Button) findViewById(R.id.infobut);
        infobut.setVisibility(View.VISIBLE);
       
       // extraButTxt is the Info page caption found by getData, and it stays null when no such
       // page exists.
       infobut.setText(extraButTxt);
       infobut.setTextColor(Color.WHITE);
       infobut.setTypeface(Typeface.DEFAULT_BOLD);
       infobut.setTextSize(9);
       
			// Opens the system chooser for a plain-text share with no text attached.
			infobut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
		    		startActivity(Intent.createChooser(i, "Dela via"));
				}
			});
		
		firstBut = (Button) findViewById(R.id.firstButton);
		secondBut = (Button) findViewById(R.id.secondButton);
		thirdBut = (Button) findViewById(R.id.thirdButton);
		// The first tab is this screen, so it is drawn selected; the other two open the map and
		// list views for the same root id.
		firstBut.setBackgroundResource(R.drawable.selected_tab);
		secondBut.setBackgroundResource(R.drawable.unselected_tab);
		thirdBut.setBackgroundResource(R.drawable.unselected_tab);
		RelativeLayout relative=(RelativeLayout) findViewById(R.id.secondListPagelayout);
		relative.setClipToPadding(true); 
		RelativeLayout linearLayout1=(RelativeLayout) findViewById(R.id.linearLayout1);
		linearLayout1.setVisibility(View.GONE);
		LinearLayout buttonLayout=(LinearLayout) findViewById(R.id.buttonLayout);
		buttonLayout.setVisibility(View.VISIBLE);
		buttonLayout.setBackgroundColor(Color.BLACK);
		LinearLayout linearLayout3=(LinearLayout) findViewById(R.id.linearLayout3);
		linearLayout3.setVisibility(View.VISIBLE);
		// Header strip placed below linearLayout1 at a fourteenth of the screen height; it holds
		// the pull-to-refresh hint.
		RelativeLayout.LayoutParams LinearParams1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeight/14);
        LinearParams1.addRule(RelativeLayout.BELOW,linearLayout1.getId());
		linearLayout3.setLayoutParams(LinearParams1);
		TextView narmastetxt = (TextView) findViewById(R.id.narmastetxt);
		narmastetxt.setVisibility(View.VISIBLE);
		narmastetxt.setText("De 5 närmaste församlingarna från din position. \n Dra ner för att uppdatera.");
		narmastetxt.setGravity(Gravity.CENTER_HORIZONTAL);
		narmastetxt.setTextSize(10);
		linearLayout3.bringToFront();
		narmastetxt.bringToFront();
  		final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list);							  		
  	    listView.setDivider(new ColorDrawable(getResources().getColor(R.color.Black)));
	    listView.setDividerHeight(1);
  		listView.setPadding(16, 0, 16, 0);
		// Favourites persist in the Star table. For each page id in starMap, a stored VALUE
		// replaces the "0" default set by getData; ids without a row keep that default.
		for (String id : CommonClass.starMap.keySet()) {
			Cursor star = db.rawQuery("select VALUE from Star where ID = ?", new String[] { id });
			if (star.moveToFirst())
				CommonClass.starMap.put(id, star.getString(0));
			star.close();
		}
  		// The adapter reads CommonClass.namelist, distlist and citylist directly, so it must be
  		// set only after getData has filled them.
  		listView.setAdapter(new PullToRefreshListViewSampleAdapter(this) {});
              listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes namelist, the same list the adapter draws from. The caption before
			// "::" is the key into fiveNarmasteMap.
			String str[]=CommonClass.namelist.get(position).split("::");
			String pageid=FiveNarmaste.fiveNarmasteMap.get(str[0]+"pageid");
			String pagetypeid=FiveNarmaste.fiveNarmasteMap.get(str[0]+"pagetypeid");
			String listtype=FiveNarmaste.fiveNarmasteMap.get(str[0]+"listtype");			
			String rootid=FiveNarmaste.fiveNarmasteMap.get(str[0]+"rootid");	
			String latitude=FiveNarmaste.fiveNarmasteMap.get(str[0]+"latitude");
			String longitude=FiveNarmaste.fiveNarmasteMap.get(str[0]+"longitude");	
			String city=FiveNarmaste.fiveNarmasteMap.get(str[0]+"city");	
			String isseperatewebapp=FiveNarmaste.fiveNarmasteMap.get(str[0]+"isseperatewebapp");
			String ispaid ="0";
			try{
	         ispaid = FiveNarmaste.fiveNarmasteMap.get(str[0]+"ispaid");
			}catch(Exception e){
				 				
			}
			String shownews="0",donate="";
			try{
			shownews=FiveNarmaste.fiveNarmasteMap.get(str[0]+"shownews");	
			}catch(Exception e){			
			}
			
			try{
			donate=FiveNarmaste.fiveNarmasteMap.get(str[0]+"donate");	
			}catch(Exception e){			
			}
			
			// For pages flagged as a separate web app, their own page tree is fetched and cached
			// in Welcome before navigating. getIsseperate waits for that download on this thread.
			if(isseperatewebapp.equalsIgnoreCase("1")){
				getIsseperate(Integer.parseInt(pageid));
			}
			
			   // Page type 6 opens SubPageDetails. Type 7 opens ButtonListPage when the list type
			   // is 8 or 9; the two cases differ only in whether the video upload button is
			   // visible. Any other combination does nothing on tap.
			   if(pagetypeid.equalsIgnoreCase("6")){
				   Bundle bundle = new Bundle();
				   bundle.putString("ListCaption",CommonClass.namelist.get(position).split("::")[0]);
                   bundle.putString("subPageListId", pageid);  
                   bundle.putString("subPageRootId", rootid);  
                   bundle.putString("subPageLatitude", latitude);  
                   bundle.putString("subPageLongitude", longitude);  
                   bundle.putString("subPageCity", city);
                   Intent iii = new Intent(FiveNarmaste.this, SubPageDetails.class);
                   iii.putExtras(bundle);
                   startActivity(iii);
			   }else if(pagetypeid.equalsIgnoreCase("7")){
				   if(listtype.equalsIgnoreCase("8")){ 					 
					   Bundle bundle = new Bundle();
					   bundle.putString("ListCaption",CommonClass.namelist.get(position).split("::")[0]);
					   bundle.putString("ButtonListId", pageid);  
					   bundle.putString("ButtonListRootId", rootid);  
					   bundle.putString("ButtonListLatitude", latitude); 
					   bundle.putString("ButtonListLongitude", longitude);
					   bundle.putString("ButtonListIsPaid", ispaid);
					   bundle.putString("ButtonListShowNews", shownews);
					   bundle.putString("VideoUploadButton", "invisible");
					   Intent intent = new Intent(FiveNarmaste.this, ButtonListPage.class);
	                   intent.putExtras(bundle);
	                   startActivity(intent);
				   }else if(listtype.equalsIgnoreCase("9")){
					
					   Bundle bundle = new Bundle();
					   bundle.putString("ListCaption",CommonClass.namelist.get(position).split("::")[0]);
					   bundle.putString("ButtonListId", pageid);  
					   bundle.putString("ButtonListRootId", rootid);  
					   bundle.putString("ButtonListLatitude", latitude); 
					   bundle.putString("ButtonListLongitude", longitude);
					   bundle.putString("ButtonListIsPaid", ispaid);
					   bundle.putString("ButtonListShowNews", shownews);
					   bundle.putString("VideoUploadButton", "visible");
					   Intent intent = new Intent(FiveNarmaste.this, ButtonListPage.class);
	                   intent.putExtras(bundle);
	                   startActivity(intent);
				   }
			   }
			}
			   
		});
		
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			// Pull-to-refresh finishes this screen and starts a new instance with the same ListId
			// and title, so getData runs again with empty instance lists.
			public void onRefresh() {
				
				firstBut.setBackgroundResource(R.drawable.selected_tab);
				secondBut.setBackgroundResource(R.drawable.unselected_tab);
				thirdBut.setBackgroundResource(R.drawable.unselected_tab);
				Intent refreshLatLongIntent = new Intent(FiveNarmaste.this,FiveNarmaste.class);
				Bundle bundle = new Bundle();
				bundle.putString("ListId",FiveNarmaste.this.bundle.getString("ListId"));  
				bundle.putString("title",FiveNarmaste.this.bundle.getString("title")); 
				refreshLatLongIntent.putExtras(bundle);
				finish();
				startActivity(refreshLatLongIntent);				
			}
		});
		
		// Opens TabListPage in map mode for the same root id.
		secondBut.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 Intent mapIntent = new Intent(FiveNarmaste.this, TabListPage.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("kartaflag","displaykarta");
				 bundle.putString("ListId",narmasteid);										
				 mapIntent.putExtras(bundle);
				 startActivity(mapIntent);
			}
		});
		
		// Opens ListPage in list mode for the same root id.
		thirdBut.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 Intent listIntent = new Intent(FiveNarmaste.this, ListPage.class);
				 Bundle bundle = new Bundle(); 
				 bundle.putString("flagValue","lista");
				 bundle.putString("ListId",  narmasteid);								 
				 listIntent.putExtras(bundle); 
				 startActivity(listIntent); 				
			}
		});
		
		// Built last because it reads Pageid_value, which getData set, to highlight the current
		// page.
		bottomTab();
	}

	/**
	 * Draws one row per entry in CommonClass.namelist, showing caption, distance, city and, for
	 * paid pages, a star toggle. getItem and getItemId simply return the position.
	 */
	class PullToRefreshListViewSampleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public PullToRefreshListViewSampleAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The row count follows namelist, which getData leaves with at most five entries.
		 */
		public int getCount() {
			return CommonClass.namelist.size();
		}
		
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder tag, so a row layout is inflated only when the
		 * list has none to recycle.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textview_narmaste, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.listcontent);
				holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
				holder.title2 = (TextView) convertView.findViewById(R.id.citylistcontent);
				holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {		 			
			 				String str[]=CommonClass.namelist.get(position).split("::");
				 			holder.title.setText(str[0]);
				 			
				 			holder.title.setWidth(screenWidth);
				 			holder.title.setPadding(0,0, 40, 0);
				 			holder.title.setTextSize(14);
				 			holder.title.setTypeface(null, Typeface.NORMAL);
				 			// Only paid pages (second field "1") get a star, and its drawable
				 			// follows starMap for the page id in the third field. Other rows clear
				 			// the background, because a recycled view may still carry the star of
				 			// an earlier page.
				 			if(str[1].equalsIgnoreCase("1")){
				 				try{
				 				if(CommonClass.starMap.get(str[2]).equalsIgnoreCase("0"))
				 				holder.listiconimg.setBackgroundResource(R.drawable.unselected_star);						  					
				 				else if(CommonClass.starMap.get(str[2]).equalsIgnoreCase("1"))
				 					holder.listiconimg.setBackgroundResource(R.drawable.selected_star);
				 				}catch(Exception e){}
				 				
				 			String pageid = fiveNarmasteMap.get(str[0]+"pageid");
				 			final ViewHolder finallHolder = holder;
				 				// A tap toggles the favourite: the state flips in starMap and the
				 				// Star table, the drawable swaps, and a PushNotification task
				 				// reports interest 1 or 0 for the page along with the device id.
				 				// The page id used here comes from fiveNarmasteMap by caption.
				 				holder.listiconimg.setOnClickListener(new OnClickListener() {
				 	        			@Override
				 	        			public void onClick(View v) {										 	        			
				 	        				if (CommonClass.starMap.get(pageid).equalsIgnoreCase("0")) {
				 	        					
				 	        					tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
				 	        				    udid = tManager.getDeviceId();
				 	        					
				 	        				   new PushNotification().execute("http://push.example/apns/user-interest.php?udid=" + udid + "&interest=" + "1" + "&company_id=" + pageid + "&appid=YOUR_APP_ID");
				 	        				   CommonClass.starMap.put(pageid, "1");
												db.execSQL("update Star set VALUE = ? where ID = ?", new Object[] { "1", pageid });
				 	        					finallHolder.listiconimg.setBackgroundResource(R.drawable.selected_star);
				 	        				} else if (CommonClass.starMap.get(pageid).equalsIgnoreCase("1")) {
				 								
				 								tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);					
				 								udid = tManager.getDeviceId();	
				 								new PushNotification().execute("http://push.example/apns/user-interest.php?udid=" +udid+"&interest="+"0"+"&company_id="+pageid+"&appid=YOUR_APP_ID");
				 								CommonClass.starMap.put(pageid, "0");
												db.execSQL("update Star set VALUE = ? where ID = ?", new Object[] { "0", pageid });
				 	        					finallHolder.listiconimg.setBackgroundResource(R.drawable.unselected_star);
				 	        				}	         			
				 	        		    }
				 	        			});
				 				
				 				
				 				}else
				 					holder.listiconimg.setBackgroundDrawable(null);
				 			
				 		} catch (Exception ex) {

				 		}
				 		try{
				 		// distlist holds kilometre text without its unit, for example "3.4", which
				 		// is shown as "3.4 km".
				 		holder.title1.setText(CommonClass.distlist.get(position)+" km");
				 		holder.title1.setTextSize(13);
				 		}catch(Exception ex){}
				 		try{
				 		 	// Cities shorter than 34 characters are shown whole. Longer ones are
				 		 	// cut to 32 characters plus "...", so a 40-character city shows 35
				 		 	// characters.
				 		 	if(CommonClass.citylist.get(position).length()<34)
				 		     holder.title2.setText(CommonClass.citylist.get(position));
				 		 	else
				 		 	 holder.title2.setText(CommonClass.citylist.get(position).substring(0,32)+"...");
				 		 	 holder.title2.setTextSize(13);
				 		}catch(Exception e){}
				 		
			return convertView;
		}

		class ViewHolder {
			ImageView listiconimg;
			TextView title;
			TextView title1;
			TextView title2;
		}
	}



	/**
	 * Downloads Url into a hidden file under external storage and returns its path. It returns
	 * null on failure or when the byte count received differs from Content-Length, which includes
	 * an unknown length of -1. A call with the same URL as the previous call returns the previous
	 * result without a request. The flag, matched ignoring case, picks which CommonClass file
	 * counter advances.
	 */
	public String Download(String Url,String filename,String flag) {

		
		path=null;
        if(!lastUrl.equalsIgnoreCase(Url)){
               lastUrl=Url;
           try{ 
               try {
            	   String getUrl=Url;
            	   // Only spaces are escaped; all other characters are passed through as given.
            	   getUrl=getUrl.replace(" ","%20");
                         URL url = new URL(getUrl);
                          HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                
                                 urlConnection.setRequestMethod("GET");
                                 urlConnection.connect();
                                 
                                 // Files go in a dot-prefixed folder at the external storage root,
                                 // and each name gets a leading dot, which hides them from normal
                                 // directory listings.
                                 File SDCardRoot= new File(Environment.getExternalStorageDirectory()+"/"+".PingstAppenditAB");
                                 SDCardRoot.mkdir();
                                  
                                 File file = new File(SDCardRoot, "."+filename);
                                 
                                 if(file.createNewFile()){
                                   file.createNewFile();
                                 }
                                 
                                 FileOutputStream fileOutput = new FileOutputStream(file);
                                 InputStream inputStream = urlConnection.getInputStream();
                                 int totalSize = urlConnection.getContentLength();
                                 int downloadedSize = 0;    
                                 byte[] buffer = new byte[1024];
                                 int bufferLength = 0; 
                                 // Copies the stream in 1 KB chunks and counts the bytes, so the
                                 // total can be compared with the declared length.
                                 while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                                        fileOutput.write(buffer, 0, bufferLength);
                                        downloadedSize += bufferLength;
                                 }
                                 
                                 inputStream.close();
                                 fileOutput.close();
                                   if(downloadedSize==totalSize)
                                         path= file.getPath();
                      } catch (MalformedURLException e) {
                     
                      } catch (final IOException e) {
                            path=null;
                           e.printStackTrace();
                      }
           }
           catch(Exception e){
                 e.printStackTrace();
           }
           // This runs after the try blocks, so the counter advances for every fresh URL, even
           // when the download failed. The next file of that kind therefore gets a new name.
           if(flag.equalsIgnoreCase("iconimg")){
                 CommonClass.iconimgCounter+=1;                    
           }else if(flag.equalsIgnoreCase("thumImg")){
                 CommonClass.thumimgCounter+=1;                    
           }else if(flag.equalsIgnoreCase("img")){
                 CommonClass.imgCounter+=1;                    
           }
           lastFilepath=path;
       }else{
              path=lastFilepath;
       }
        return path;
  }


	
	/**
	 * Rebuilds CommonClass's caption, icon, page id and type lists from the root pages (RootId
	 * "0") that are not hidden, then lays them out in one TableRow. With five or fewer pages, each
	 * page gets a cell a fifth of the screen wide. With more, the first four get cells and a fifth
	 * "Mer" cell opens MorePage. Each cell's id equals its index, which is how onClick finds the
	 * page.
	 */
	public  void bottomTab(){
		          CommonClass.arraycaption.clear();
        		  CommonClass.arrayicon.clear();
        		  CommonClass.PageId.clear();
        		  CommonClass.PageTypeId.clear();        		  
        		  for(int i=1;i<=welcome.pagesNode.get("Pages").size();i++){
        		      try{
        			   if(welcome.pagesNode.get("Pages").get("Pages"+i).get("RootId").equalsIgnoreCase("0") && !welcome.pagesNode.get("Pages").get("Pages"+i).get("HiddenPage").equalsIgnoreCase("1")){
        				    // IconCaption is preferred, and an empty one falls back to
        				    // PageCaption.
        				    if(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconCaption").equalsIgnoreCase(""))
        				    {
        				     CommonClass.arraycaption.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageCaption"));        				    	
        				    }
        				    else
        				    {            				     
        				     CommonClass.arraycaption.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconCaption"));        				    	
        				    }
                         	 CommonClass.arrayicon.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("IconImage"));
        					 CommonClass.PageId.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageId"));
        					 CommonClass.PageTypeId.add(welcome.pagesNode.get("Pages").get("Pages"+i).get("PageTypeId"));
        			   }
        			 }catch(Exception e){}
        		   }
        		TableLayout bottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
        		TableRow tablerow = new TableRow(this);
        		tablerow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
        		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        		// Chooses between the layout that shows every page and the one that shows four
        		// pages plus an overflow cell.
        		if (CommonClass.PageId.size() <= 5) {
        			check = 1;
        		} else{
        			check = 2;
        		}
        		
        		switch (check) {
        		case 1:
        			for(i=0;i<CommonClass.PageId.size();i++){
        				
        				 // The view lists are fields that are appended to here and then read by
        				 // index i. This assumes they are empty when bottomTab starts, as they are
        				 // on a fresh instance.
        				 lay.add(new LinearLayout(this));
                         lay.get(i).setOrientation(LinearLayout.VERTICAL);                       
                         lay.get(i).setId(i);                    
                         lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, TableRow.LayoutParams.WRAP_CONTENT));
                         lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
                         lay.get(i).setOnClickListener(this);
                         lay.get(i).setClickable(true);
                        
                          butlay.add(new LinearLayout(this));
                         butlay.get(i).setId(i);   
                         butlay.get(i).setPadding(0,5,0,0);                        
                         butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, TableRow.LayoutParams.WRAP_CONTENT));
                         butlay.get(i).setOnClickListener(this);
                         butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
                        
                         IconButton1.add(new ImageView(this));
                         // An icon value of "0" means no image. Any other value is a local file
                         // path, loaded as a drawable and tinted gray.
                         if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")){                        	 
                         Icon_img=Drawable.createFromPath(CommonClass.arrayicon.get(i));
              		     Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                         IconButton1.get(i).setBackgroundDrawable(Icon_img);
                         }
                         else
                         IconButton1.get(i).setBackgroundDrawable(null);
                         // The icon's minimum size is a thirteenth of the screen width; for
                         // example, 720 px wide gives 55 px.
                         IconButton1.get(i).setMinimumHeight(screenWidth/13);
                         IconButton1.get(i).setMinimumWidth(screenWidth/13);
                         IconButton1.get(i).setPadding(0,9,0,9);
 
                         IconCaption1.add(new TextView(this));
                         IconCaption1.get(i).setSingleLine(true);
                         IconCaption1.get(i).setId(i);
                         IconCaption1.get(i).setTextColor(Color.GRAY);
                         IconCaption1.get(i).setGravity(Gravity.CENTER);
                         IconCaption1.get(i).setText(CommonClass.arraycaption.get(i));  
                         IconCaption1.get(i).setPadding(9,0,9,0);
                        
                         // Marquee scrolling runs only on a selected TextView, so only the
                         // highlighted caption of the current page scrolls.
                         IconCaption1.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                         IconCaption1.get(i).setSingleLine();
                         IconCaption1.get(i).setTextSize(12);
                         
                         IconButton1.get(i).setId(i);
      			    					  	  								
        				  butlay.get(i).addView(IconButton1.get(i));
        				  lay.get(i).addView(butlay.get(i));
        				  lay.get(i).addView(IconCaption1.get(i));
                         // The cell for the page this screen was opened for gets the over
                         // background and a white caption and icon tint. Icon_img still holds the
                         // drawable loaded for this cell.
                         if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))){
                              lay.get(i).setBackgroundResource(R.drawable.over);
                              IconCaption1.get(i).setTextColor(Color.WHITE);
                              if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")){
                              Icon_img.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
                              IconButton1.get(i).setBackgroundDrawable(Icon_img);
                              }
                              IconCaption1.get(i).setSelected(true);
                          }
        			    tablerow.addView(lay.get(i));			    
        			}
        			break;
        			
        		case 2:
        			// Only the first four pages get cells here, and the rest are reached through
        			// Mer. These cells use a fixed width of 95 pixels, while their inner layouts
        			// use a quarter of the screen.
        			for(i=0;i<4;i++){
        				 lay.add(new LinearLayout(this));
                         lay.get(i).setOrientation(LinearLayout.VERTICAL);                       
                         lay.get(i).setId(i);                    
                         lay.get(i).setLayoutParams(new TableRow.LayoutParams(95, TableRow.LayoutParams.WRAP_CONTENT));
                         lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
                         lay.get(i).setOnClickListener(this);
                         lay.get(i).setClickable(true);

                           butlay.add(new LinearLayout(this));
                          butlay.get(i).setId(i);   
                          butlay.get(i).setPadding(0,5,0,0);
                         butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth/4, TableRow.LayoutParams.WRAP_CONTENT));
                         butlay.get(i).setOnClickListener(this);
                         butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
                        
                         IconButton1.add(new ImageView(this));
                         if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")){
                         Icon_img=Drawable.createFromPath(CommonClass.arrayicon.get(i));  
                         Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                         IconButton1.get(i).setBackgroundDrawable(Icon_img);
                         }
                         else
                         IconButton1.get(i).setBackgroundDrawable(null);
                         IconButton1.get(i).setMinimumHeight(screenWidth/13);
                         IconButton1.get(i).setMinimumWidth(screenWidth/13);
                         IconButton1.get(i).setPadding(0,9,0,9);

                         IconCaption1.add(new TextView(this));
                         IconCaption1.get(i).setSingleLine(true);
                         IconCaption1.get(i).setId(i);
                         IconCaption1.get(i).setTextColor(Color.GRAY);
                         IconCaption1.get(i).setGravity(Gravity.CENTER);
                         IconCaption1.get(i).setText(CommonClass.arraycaption.get(i));
                         IconCaption1.get(i).setPadding(9,0,9,0);
                         IconCaption1.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                         IconCaption1.get(i).setSingleLine();
                         IconCaption1.get(i).setTextSize(12);
                         IconButton1.get(i).setId(i);
                         
      			        butlay.get(i).addView(IconButton1.get(i));
  				        lay.get(i).addView(butlay.get(i));
  				        lay.get(i).addView(IconCaption1.get(i));
                         if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))){
                              lay.get(i).setBackgroundResource(R.drawable.over);
                              IconCaption1.get(i).setTextColor(Color.WHITE);
                              if(!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")){
                              Icon_img.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);
                              IconButton1.get(i).setBackgroundDrawable(Icon_img);
                              }
                              IconCaption1.get(i).setSelected(true);
                          }
        			    tablerow.addView(lay.get(i));
        			}
        		     
        		    
                        
        		    // The overflow cell has id 4, uses the emptybox drawable and carries the
        		    // caption Mer.
        		    lay.add(new LinearLayout(this));
                    lay.get(4).setOrientation(LinearLayout.VERTICAL);                       
                    lay.get(4).setId(4);                    
                    lay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, TableRow.LayoutParams.WRAP_CONTENT));
                    lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
                    lay.get(4).setOnClickListener(this);
                    lay.get(4).setClickable(true);

                      butlay.add(new LinearLayout(this));
                     butlay.get(4).setId(4);   
                     butlay.get(4).setPadding(0,5,0,0);
                     butlay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth/5, 35));
                     butlay.get(4).setOnClickListener(this);
                     butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
                    
                    IconButton1.add(new ImageView(this));                        
                             Icon_img=getResources().getDrawable(R.drawable.emptybox);                        
                             Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                             IconButton1.get(4).setBackgroundDrawable(Icon_img);
                         IconButton1.get(4).setMinimumHeight(screenWidth/13);
                         IconButton1.get(4).setMinimumWidth(screenWidth/13);
                         
                    IconCaption1.add(new TextView(this));
                     IconCaption1.get(4).setSingleLine(true);
                     IconCaption1.get(4).setId(4);
                     IconCaption1.get(4).setTextColor(Color.GRAY);
                     IconCaption1.get(4).setGravity(Gravity.CENTER);
                     IconCaption1.get(4).setText("Mer");
                     IconCaption1.get(4).setTextSize(12);
                     IconButton1.get(4).setId(4);
                     
  			        butlay.get(4).addView(IconButton1.get(4));
				    lay.get(4).addView(butlay.get(4));
				    lay.get(4).addView(IconCaption1.get(4));
                     if(Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(4))){
                          lay.get(4).setBackgroundResource(R.drawable.over);
                      }
    			    tablerow.addView(lay.get(4));
        		     
        			
        		    break;
        		    
        		default:
        			break;
        		}		
        		
        		bottomLayout.addView(tablerow); 
        		
	}

	/**
	 * Handles taps on bottom-bar cells. It finds the cell whose id matches among the first i built
	 * and opens its page by type, unless that page is already shown. In the overflow layout, it
	 * sends id 4 to MorePage. Inner button layouts share their cell's id, so a tap on either one
	 * matches.
	 */
	public void onClick(View v) {
		
		int intentValue=0;
		int viewid = v.getId();
		 for(int j=0;j<i;j++){
			if(viewid == lay.get(j).getId()){  
				// Type 6 opens DetailPage, type 7 opens ListPage, and type 3 opens WebPage; type
				// 13 does nothing here.
				if(Integer.parseInt(CommonClass.PageTypeId.get(j))==6){
					if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j))){
					 Intent intent = new Intent(FiveNarmaste.this, DetailPage.class);
					 Bundle bundle = new Bundle();
					 bundle.putString("detailId",CommonClass.PageId.get(j)); 
					 intent.putExtras(bundle);
					 startActivity(intent);
					}
				}
   			    else if(Integer.parseInt(CommonClass.PageTypeId.get(j))==7){
   				 // For type 7, the page's Listtype is looked up among the root pages, and list
   				 // type 11 suppresses navigation.
   				 ArrayList <String> listType=null;
   				 int top=1;
 	    		 try{
 	    		while(top <= welcome.pagesNode.get("Pages").size()){
 	    		   
 	    			  try{
 	    		   
				  	    	    if(welcome.pagesNode.get("Pages").get("Pages"+top).get("RootId").equalsIgnoreCase("0") && welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId").equalsIgnoreCase(CommonClass.PageId.get(j))){ 
				  	    	    	String npageid=welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId");
				  	    	    	listType = new ArrayList<String>();
				  	        		if(welcome.pagesNode.get("Pages").get("Pages"+top).get("PageId").equalsIgnoreCase(npageid)){				  	    		   
				  	        			listType.add(welcome.pagesNode.get("Pages").get("Pages"+top).get("Listtype"));
				  	        		}
				  	    	    	}
 	    		  }catch(Exception e){}
 	    		
				  	top += 1;         	 
				  } 	     
 	    		 }catch(Exception e){
 	    			 System.exit(0);
 	    		 }	 	    			       		    		
				// listType holds the list type of the last root page whose id matched.
				if(listType.get(0).toString().equalsIgnoreCase("11")) {
					intentValue=1;
				}
				if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j)) && intentValue==0) {
					Intent intent = new Intent(FiveNarmaste.this, ListPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("ListId",CommonClass.PageId.get(j)); 
					intent.putExtras(bundle);
					startActivity(intent);
				}			
		    }
			else if(Integer.parseInt(CommonClass.PageTypeId.get(j))==3){
				if(!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j))){
				 Intent intent = new Intent(FiveNarmaste.this, WebPage.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("WebId",CommonClass.PageId.get(j)); 
				 intent.putExtras(bundle);
				 startActivity(intent);
				}
		    }
			else  if(Integer.parseInt(CommonClass.PageTypeId.get(j))==13){
				
				
			}
			}
			
			// This check sits inside the loop, so in the overflow layout it runs on each pass;
			// break stops the loop after MorePage is opened once.
			if(check==2){			    
				 if(viewid==lay.get(4).getId()){
					 Intent intent = new Intent(FiveNarmaste.this, MorePage.class);
					 startActivity(intent);				    					
					 break;
				}
		    }
		  }     
  
}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines. The central angle in
	 * degrees, times 60, gives nautical miles; times 1.1515 gives statute miles; times 1.609344
	 * gives kilometres. Identical points give a cosine of 1, an acos of 0, and a distance of 0.
	 */
	double dist(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515*1.609344;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

	/**
	 * Asks the Distance Matrix web service for distances from one origin to pipe-separated
	 * destinations. It appends each element's distance text, such as "3.4 km" or "850 m", to
	 * distanceLists in destination order. Only the first row is read, since there is a single
	 * origin. Any failure is swallowed; parsing stops at the first element without a distance
	 * object, so later destinations get no text.
	 */
	void distance(String source, String destination) {
		try {
			final HttpURLConnection urlCon;
			String Url = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
					+ source + "&destinations=" + destination + "&sensor=false";
			java.net.URL url = null;
			InputStream is = null;
			// Only spaces are encoded; the coordinates, commas and pipes are sent as they are.
			Url = Url.replaceAll(" ", "%20");
			url = new URL(Url);
			urlCon = (HttpURLConnection) url.openConnection();

			is = urlCon.getInputStream();
			String jstext = null;
			if (is != null) {
				final Writer writer = new StringWriter();
				final char[] buff = new char[1024];
				final Reader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				int n;
				while ((n = reader.read(buff)) != -1) {
					writer.write(buff, 0, n);
				}
				is.close();

				jstext = writer.toString();
			}

			JSONObject jObject = null;
			JSONArray rows = null;

			try {
				jObject = new JSONObject(jstext);

				rows = jObject.getJSONArray("rows");
				jObject = new JSONObject(rows.getString(0));
				JSONArray elementarray = jObject.getJSONArray("elements");
				for (int h = 0; h < elementarray.length(); h++) {
					jObject = new JSONObject(elementarray.getString(h));
					JSONObject distance = jObject.getJSONObject("distance");					
					distanceLists.add(distance.getString("text"));
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {}
		
	}
	
	/**
	 * Fetches the separate page tree for pid_val through an IsseperateFiveNarmaste task and blocks
	 * on get() until the task returns. It walks Pages1..PagesN under
	 * DocumentElement.Organisation.Pages. For each page not yet cached under "IsSeperatePages"
	 * plus pid_val in Welcome.sepPagesNode, it builds a field map, filling missing or empty fields
	 * with "0". If any page was new, the map of new pages is stored under that key.
	 */
	private void getIsseperate(int pid_val) {
		
		
		
		try {
			// A new map is created on each call, so the map stored at the end holds only the pages
			// built during this call.
			Welcome.sepChildPagesNode = new HashMap<String,HashMap<String, String>>();
			 AsyncTask < String, Void, String > res = new IsseperateFiveNarmaste().execute("http://cms.example/ipromotionnew/json/296_"+pid_val+".json");
				JSONObject jsonObject=new JSONObject(res.get());
				JSONObject content_jsonObject = jsonObject.getJSONObject("DocumentElement"); 
				JSONObject sub_content_jsonObject = content_jsonObject.getJSONObject("Organisation");
				JSONObject start_subObject=sub_content_jsonObject.getJSONObject("Pages");
			// length() counts keys, so pages are read as if numbered 1..N. A missing number sets
			// testVar and is skipped.
			for(int si=1;si<=start_subObject.length();si++){
			boolean testVar = false;
			JSONObject sub_start_subObject = null;
			
			try{
			sub_start_subObject = start_subObject.getJSONObject("Pages"+si);
			} catch (Exception e) {
				testVar = true;
			
			}
			try {
			if (!testVar) {
			Welcome.sepSubChildPagesNode = new HashMap<String, String>();			
			try {
			// Used only as an existence probe. When the cached entry or any level of the chain is
			// missing, it throws and the catch builds the page; a cached page is left unchanged.
			Welcome.sepPagesNode.get("IsSeperatePages"+pid_val).get("Pages"+si).get("PageId");
			} catch (Exception e) {
			sepdatacheckflag=1;
		
		    
      	// GeoPos "lat,lon" is split into Latitude and Longitude, and an absent, "," or empty value
      	// stores empty strings.
      	if(sub_start_subObject.has("GeoPos") && !sub_start_subObject.getString("GeoPos").equalsIgnoreCase(",") && !sub_start_subObject.getString("GeoPos").equalsIgnoreCase("")){

				sep_geo_pos = sub_start_subObject.getString("GeoPos");
				String geo_position[] = sep_geo_pos.split(",");
				Welcome.sepSubChildPagesNode.put("Latitude", geo_position[0]);
				Welcome.sepSubChildPagesNode.put("Longitude", geo_position[1]);
				
			}else{
				Welcome.sepSubChildPagesNode.put("Latitude", "");
				Welcome.sepSubChildPagesNode.put("Longitude", "");
			}
			
			
			if(sub_start_subObject.has("ID") && !sub_start_subObject.getString("ID").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("PageId", sub_start_subObject.getString("ID"));
				// Each built page's id, or "0" when it has none, is also appended to
				// CommonClass.pageidArray, which getData uses as its candidate id list.
				CommonClass.pageidArray.add(sub_start_subObject.getString("ID"));
			}else{
				Welcome.sepSubChildPagesNode.put("PageId", "0");
				CommonClass.pageidArray.add("0");
				}
			
			if(sub_start_subObject.has("PageCaption") && !sub_start_subObject.getString("PageCaption").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("PageCaption", sub_start_subObject.getString("PageCaption"));
				// Pages captioned Nyheter also carry ShowDate, showthumnail and showteasertext,
				// each defaulting to "0".
				if(sub_start_subObject.getString("PageCaption").equalsIgnoreCase("Nyheter")){
					if(sub_start_subObject.has("ShowDate") && !sub_start_subObject.getString("ShowDate").equalsIgnoreCase(""))
						Welcome.sepSubChildPagesNode.put("ShowDate", sub_start_subObject.getString("ShowDate"));
			        else
						Welcome.sepSubChildPagesNode.put("ShowDate", "0");
					
					if(sub_start_subObject.has("showthumnail") && !sub_start_subObject.getString("showthumnail").equalsIgnoreCase(""))
						Welcome.sepSubChildPagesNode.put("showthumnail", sub_start_subObject.getString("showthumnail"));
			        else
						Welcome.sepSubChildPagesNode.put("showthumnail", "0");
					
					if(sub_start_subObject.has("showteasertext") && !sub_start_subObject.getString("showteasertext").equalsIgnoreCase(""))
						Welcome.sepSubChildPagesNode.put("showteasertext", sub_start_subObject.getString("showteasertext"));
					else
						Welcome.sepSubChildPagesNode.put("showteasertext", "0");
				}
				
			}else{
				Welcome.sepSubChildPagesNode.put("PageCaption", "0");
				}
			
			if(sub_start_subObject.has("IconImage") && !sub_start_subObject.getString("IconImage").equalsIgnoreCase("")){
				// Images are stored as local file paths returned by Download and named with the
				// running CommonClass counters; a failed download stores null.
				Welcome.sepSubChildPagesNode.put("IconImage", Download(sub_start_subObject.getString("IconImage"),"listpage_iconimg"+CommonClass.iconimgCounter+".png","iconImg"));
			}else{
				Welcome.sepSubChildPagesNode.put("IconImage", "0");
				}
			
			
			if(sub_start_subObject.has("IconCaption") && !sub_start_subObject.getString("IconCaption").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("IconCaption", sub_start_subObject.getString("IconCaption"));
			}else{
				Welcome.sepSubChildPagesNode.put("IconCaption", "0");
				}
			
			if(sub_start_subObject.has("PageTypeId") && !sub_start_subObject.getString("PageTypeId").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("PageTypeId", sub_start_subObject.getString("PageTypeId"));
			}else{
				Welcome.sepSubChildPagesNode.put("PageTypeId", "0");
				}
			
			if(sub_start_subObject.has("RootId") && !sub_start_subObject.getString("RootId").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("RootId", sub_start_subObject.getString("RootId"));
			}else{
				Welcome.sepSubChildPagesNode.put("RootId", "0");
				}
			
			if(sub_start_subObject.has("Listtype") && !sub_start_subObject.getString("Listtype").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Listtype", sub_start_subObject.getString("Listtype"));
			}else{
				Welcome.sepSubChildPagesNode.put("Listtype", "0");
				}
			
			if(sub_start_subObject.has("HiddenPage") && !sub_start_subObject.getString("HiddenPage").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("HiddenPage", sub_start_subObject.getString("HiddenPage"));
			}else{
				Welcome.sepSubChildPagesNode.put("HiddenPage", "0");
				}
			
			if(sub_start_subObject.has("TemplateId") && !sub_start_subObject.getString("TemplateId").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("TemplateId", sub_start_subObject.getString("TemplateId"));
			}else{
				Welcome.sepSubChildPagesNode.put("TemplateId", "0");
				}
			
			if(sub_start_subObject.has("ThumImage") && !sub_start_subObject.getString("ThumImage").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("ThumImage", Download(sub_start_subObject.getString("ThumImage"),"listpage_thumimg"+CommonClass.thumimgCounter+".png","thumImg"));
			}else{
				Welcome.sepSubChildPagesNode.put("ThumImage", "0");
				}

			if(sub_start_subObject.has("Date") && !sub_start_subObject.getString("Date").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Date", sub_start_subObject.getString("Date"));
			}else{
				Welcome.sepSubChildPagesNode.put("Date", "0");
				}
			
			if(sub_start_subObject.has("IsPaid") && !sub_start_subObject.getString("IsPaid").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("IsPaid", sub_start_subObject.getString("IsPaid"));
			}else{
				Welcome.sepSubChildPagesNode.put("IsPaid", "0");
				}

			if(sub_start_subObject.has("TeaserText")){
				sub_start_subObject.getString("TeaserText").equalsIgnoreCase("");
			}
			if(sub_start_subObject.has("Text") && !sub_start_subObject.getString("Text").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Text", sub_start_subObject.getString("Text"));
			}else{
				Welcome.sepSubChildPagesNode.put("Text", "0");
				}
			
			if(sub_start_subObject.has("Telephone") && !sub_start_subObject.getString("Telephone").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Telephone", sub_start_subObject.getString("Telephone"));
			}else{
				Welcome.sepSubChildPagesNode.put("Telephone", "0");
				}
			
		
			if(sub_start_subObject.has("Epost") && !sub_start_subObject.getString("Epost").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Epost", sub_start_subObject.getString("Epost"));
			}else{
				Welcome.sepSubChildPagesNode.put("Epost", "0");
				}
			
			
			if(sub_start_subObject.has("Web") && !sub_start_subObject.getString("Web").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Web", sub_start_subObject.getString("Web"));
			}else{
				Welcome.sepSubChildPagesNode.put("Web", "0");
				}
			
			if(sub_start_subObject.has("Image") && !sub_start_subObject.getString("Image").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Image", Download(sub_start_subObject.getString("Image"),"listpage_img"+CommonClass.imgCounter+".png","img"));
			}else{
				Welcome.sepSubChildPagesNode.put("Image", "0");
				}
			
			if(sub_start_subObject.has("showfilter") && !sub_start_subObject.getString("showfilter").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("showfilter", sub_start_subObject.getString("showfilter"));
			}else{
				Welcome.sepSubChildPagesNode.put("showfilter", "0");
				}
			
			if(sub_start_subObject.has("KeyFilterName") && !sub_start_subObject.getString("KeyFilterName").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("KeyFilterName", sub_start_subObject.getString("KeyFilterName"));
			}else{
				Welcome.sepSubChildPagesNode.put("KeyFilterName", "0");
				}
			
			if(sub_start_subObject.has("Searchtextbox") && !sub_start_subObject.getString("Searchtextbox").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("Searchtextbox", sub_start_subObject.getString("Searchtextbox"));
			}else{
				Welcome.sepSubChildPagesNode.put("Searchtextbox", "0");
				}
			
			if(sub_start_subObject.has("PageOrderBy") && !sub_start_subObject.getString("PageOrderBy").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("PageOrderBy", sub_start_subObject.getString("PageOrderBy"));
			}else{
				Welcome.sepSubChildPagesNode.put("PageOrderBy", "0");
				}
			
			
			if(sub_start_subObject.has("CalendarURL") && !sub_start_subObject.getString("CalendarURL").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("CalendarURL", sub_start_subObject.getString("CalendarURL"));
			}else{
				Welcome.sepSubChildPagesNode.put("CalendarURL", "0");
				}
			
			if(sub_start_subObject.has("ReadOnline") && !sub_start_subObject.getString("ReadOnline").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("ReadOnline", sub_start_subObject.getString("ReadOnline"));
			}else{
				Welcome.sepSubChildPagesNode.put("ReadOnline", "0");
				}
			
			if(sub_start_subObject.has("ReadOnlineURL") && !sub_start_subObject.getString("ReadOnlineURL").equalsIgnoreCase("")){
				Welcome.sepSubChildPagesNode.put("ReadOnlineURL", sub_start_subObject.getString("ReadOnlineURL"));
			}else{
				Welcome.sepSubChildPagesNode.put("ReadOnlineURL", "0");
				}			
			
			Welcome.sepChildPagesNode.put("Pages"+si, Welcome.sepSubChildPagesNode);
			}
			}
			}catch(Exception e){
				
			}
			}
			// sepdatacheckflag records that at least one page was new, and it is reset so the next
			// call starts clear.
			if(sepdatacheckflag==1){
				sepdatacheckflag=0;
				Welcome.sepPagesNode.put("IsSeperatePages"+pid_val, Welcome.sepChildPagesNode);
			}
			 } catch (Exception e) {}
	}
	
	
	
/**
 * Runs the background check using the application context saved in onCreate.
 */
protected void onPause() {
		super.onPause();
		isAppSentToBackground(mCtx);		
		
}

/**
 * Returns true when the top activity of the most recent running task belongs to another package,
 * meaning this app is no longer in front. An empty task list or any failure returns false.
 */
public static boolean isAppSentToBackground(final Context context) {
    try {
        ActivityManager am = (ActivityManager) context.
            getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
    }catch(Exception e){}
        return false;
}
	
protected void onResume() {
	super.onResume();
}


/**
 * With a network connection and PageType "None", it checks whether published content has changed
 * and whether a stored start page should replace this screen. PageType "Another" is consumed
 * instead: it is reset to "None" so the next restart runs the checks.
 */
protected void onRestart() {
	super.onRestart();
	
	boolean internetFlag= checkInternetConnection();
	if(internetFlag==true){
	if(CommonClass.PageType.equalsIgnoreCase("None")){
		StringBuilder beforeRead = new StringBuilder();
		String receiveString,receiveString1,ptvalue="";
		try {
		     // Reads the publish time saved earlier; a missing file leaves beforeRead empty.
		     InputStream inputStream = openFileInput("PublishTime_Pingst");
		 		    
		     if (inputStream != null) {
		         InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		         BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		         StringBuilder stringBuilder = new StringBuilder();
		         String line;
		         	while ((line = bufferedReader.readLine()) != null ) {
		        	 stringBuilder.append(line);
		        	 }      
		         inputStream.close();
		         beforeRead.append(stringBuilder.toString());
		     		        
		         }
		     }catch(Exception e){}	
		
     		try {
		     String ptUrl = "http://cms.example/ipromotionnew/json/pt_296.json";
		     // Waits at most three seconds for the server's publish time. On timeout or error,
		     // ptvalue stays "" and is replaced below by the stored value, so no change is
		     // detected.
		     AsyncTask < String, Void, String > ptResult = new PublishTime().execute(ptUrl);
		     ptvalue = ptResult.get(3, TimeUnit.SECONDS);
		}catch(Exception e){}
		if (ptvalue.equals("")) ptvalue = beforeRead.toString();
		
		
		try {
		       // The file is rewritten and read back, so afterRead matches the value just written.
		       OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
		       outputStreamWriter.write(ptvalue);
		       outputStreamWriter.close();
		}
		catch (IOException e) {
		  
		}
		
		 StringBuilder afterRead = new StringBuilder();
		 try {
		     InputStream inputstream= openFileInput("PublishTime_Pingst");
		     if (inputstream != null) {
		    		InputStreamReader inputStreamReader = new InputStreamReader(inputstream);
			        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			        StringBuilder stringBuilder1 = new StringBuilder();
			        String line;
			        while ((line = bufferedReader.readLine()) != (null) ) {
			       	 stringBuilder1.append(line);
			       } 	           		           
				   inputstream.close();
	           	   afterRead.append(stringBuilder1.toString());
		         
		     }
		 }catch(Exception e){}	
		 receiveString=beforeRead.toString();
		 receiveString1=afterRead.toString();
		 // A changed publish time ends the process, so the next launch starts again from the new
		 // content. readLine drops line breaks on both reads, so only the joined text is compared.
		 if(!receiveString.equalsIgnoreCase(receiveString1)){
		 if(!receiveString.equalsIgnoreCase(receiveString1)){	
			  android.os.Process.killProcess(android.os.Process.myPid());
		  }
		}
	    
		   
		 // db is null when onCreate found no connection, so it is opened here before the query.
		 if (db == null) db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
		 Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
		 // A StartPage row holds the chosen start page id; no row, or "0", means there is none.
		 if (c.getCount() != 0) {
			 c.moveToFirst();
			 commonclass.startId = c.getString(0);
		} else
		 commonclass.startId = "0";
		 c.close();
		 
		 if(!commonclass.startId.equalsIgnoreCase("0")){			 
		 Cursor c1 = db.rawQuery("select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails", null);
		 if (c1.getCount() != 0) {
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
		// Opens the stored start page as a ButtonListPage marked alternateStartPage and finishes
		// this screen. The launching intent's extras bundle is reused and filled with the stored
		// values.
		Intent i = new Intent(FiveNarmaste.this, ButtonListPage.class);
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
	    i.putExtras(bundle);
	    startActivity(i);
	    finish();
		}
		}else if(CommonClass.PageType.equalsIgnoreCase("Another")){
			CommonClass.PageType="None";
		}
	}
	
}

/**
 * Returns true only when an active network is available and connected. Otherwise it swaps in the
 * progress_screen layout and shows a non-cancelable warning whose OK finishes this activity and
 * goes to the home screen.
 */
private boolean checkInternetConnection() {
	boolean flag=false;
	ConnectivityManager conMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	if(conMgr.getActiveNetworkInfo()!=null && conMgr.getActiveNetworkInfo().isAvailable()&& conMgr.getActiveNetworkInfo().isConnected()){
		flag=true;
	}else{
		setContentView(R.layout.progress_screen);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Varning");
        alertDialogBuilder.setMessage("Vänligen Anslut till Internet").setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog,int id) {
                			finish();
                			Intent i = new Intent(Intent.ACTION_MAIN);                            
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();	
	}
	return flag;
	
	}
/**
 * Back opens the home screen instead of finishing this activity, so the activity stays in its
 * task; all other keys get default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean flag = false;
	switch (keyCode){
	case KeyEvent.KEYCODE_BACK:
		Intent i = new Intent(Intent.ACTION_MAIN);                            
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		flag = true;
		break;
		default:
		flag = super.onKeyDown(keyCode, event);
		break;
	}
return flag;
}
}
