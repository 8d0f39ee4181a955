/*
 * Shows a map with one red pin at coordinates passed in the launching Intent's extras, plus a
 * close button, but only when a network connection is present. The static CommonClass.PageType
 * flag ties the lifecycle together: the close button and Back set it to "Another", and onRestart
 * then only resets it to "None". When the activity restarts while the flag is "None", it compares
 * a stored publish time with a freshly fetched one and ends the process if they differ. Otherwise
 * it reads the configured start page from the local SQLite database and hands off to
 * ButtonListPage. onRestart relies on the bundle set by onCreate.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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

public class MapPage extends Activity
{
	private GoogleMap map;
	/**
	 * Holds the single marker added by drawMarker.
	 */
	Marker mymarker;
	private LocationManager locationManager;
	private String provider;
	Bundle bundle;
	private ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout>butlay = new ArrayList<LinearLayout>();
	private ArrayList<String> arrayicon = new ArrayList<String>();
	private ArrayList<String> arraycaption = new ArrayList<String>();
	private ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	private ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	private ArrayList<String> PageTypeId = new ArrayList<String>();
	private ArrayList<String> PageTypeId1 = new ArrayList<String>();
	private String PageId1;
	private SQLiteDatabase db;
	ArrayList<String> PageId = new ArrayList<String>();
	Welcome welcome = new Welcome();
	ListPage listpage = new ListPage();
	private int check;
	CommonClass commonclass = new CommonClass();
	Drawable Icon_img;
	private int width;
	/**
	 * Application context assigned at the end of the online branch of onCreate; it stays null when
	 * the connection check fails.
	 */
	Context mCtx;

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappage);

		// When offline, checkInternetConnection has already swapped the layout and shown its
		// dialog, so nothing else is set up here.
		if( checkInternetConnection() == true )
		{
			// Same database that onRestart queries for the StartPage and StartpageDetails tables.
			db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE,null); 	
			bundle = getIntent().getExtras();

			MapFragment fm = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
			map = fm.getMap();
			// Adds the platform's own-location layer on top of the page pin.
			map.setMyLocationEnabled(true);

			// Placing the page marker

			try 
			{
				// Coordinates arrive as strings, for example "59.33" becoming 59.33; a missing
				// extra, a parse error or any failure inside drawMarker is swallowed, leaving the
				// map without a pin.
				drawMarker(new LatLng(Double.parseDouble(bundle.getString("PageLatitude")), Double.parseDouble(bundle.getString("PageLongitude"))));
			} 
			catch (Exception e) {}


			// Creating close button

			Button closeButton = (Button) findViewById(R.id.close);closeButton.bringToFront();
			// A top-to-bottom gradient between the two ARGB colours serves as the button
			// background.
			GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFF0000});
			closeButton.setBackgroundDrawable(gd1);

			closeButton.setOnClickListener(new Button.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Set before finishing so that a later onRestart treats the return as a plain
					// reset rather than running the publish-time check.
					CommonClass.PageType = "Another";
					finish();  
				}
			});
			
			mCtx = getApplicationContext();
		}		
	}

	/**
	 * Adds a red-pin marker at point, titled from the MarkerTitle extra, and animates the camera
	 * there.
	 */
	private void drawMarker(LatLng point) 
	{		
		MarkerOptions   markerOptions = new MarkerOptions();

		markerOptions.position(point);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));

		try
		{
			// A title of "0" means no title; if the extra is absent, the resulting exception is
			// caught and the marker is added untitled.
			if( bundle.getString("MarkerTitle").equalsIgnoreCase("0") != true)
				markerOptions.title(bundle.getString("MarkerTitle"));
		}
		catch (Exception e){}

		mymarker = map.addMarker(markerOptions);

		// Re-parses the same extras rather than using point, centring on the pin at zoom level 14.
		CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(bundle.getString("PageLatitude")), Double.parseDouble(bundle.getString("PageLongitude"))), 14);
		map.animateCamera(yourLocation);
	}
	
	/**
	 * getRunningTasks(1) returns the most recent task; the method returns true only when that
	 * task's top activity belongs to a different package, and false on an empty list or any
	 * exception.
	 */
	public static boolean isAppSentToBackground(final Context context) 
	{
	    try
	    {
	        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
	        if (!tasks.isEmpty()) 
	        {
	        	
	            ComponentName topActivity = tasks.get(0).topActivity;
	            
	            if (!topActivity.getPackageName().equals(context.getPackageName())) 
	            {
	            	Log.w(" YES TRUE ", "isAppSentToBackground ");
	                return true;
	            }
	        }	
	        
	        Log.w(" YES FALSE ", "isAppSentToBackground ");
	    }
	    catch(Exception e){}
	    
	    return false;
	}
	
	@Override
    protected void onPause() 
	{
    	super.onPause();
    	
		// Logs whether another package's activity is now on top.
		isAppSentToBackground(mCtx);
    }
	
	@Override
    protected void onRestart()
    {    
     super.onRestart();
     
     if( checkInternetConnection() == true ) 
	 {
		 // "None" means the user came back by some route other than this screen's close button or
		 // Back key.
		 if( CommonClass.PageType.equalsIgnoreCase("None") == true )
		 {	
			 // Remains empty if the file does not exist yet, because openFileInput then throws and
			 // the catch keeps the default.
			 String beforeRead = "";

			 try 
			 {
			 	FileInputStream inputStream = openFileInput("PublishTime_Pingst");
			 				 
			 	if ( inputStream != null ) 
			 	{
			 		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			 		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			 		String receiveString = "";
			 		StringBuilder stringBuilder = new StringBuilder();
			 					 
			 		// readLine strips line breaks, so a multi-line file is compared as one joined
			 		// string.
			 		while ( (receiveString = bufferedReader.readLine() ) != null ) 
			 		{
			 			stringBuilder.append(receiveString);
			 		}
							 
			 		inputStream.close();
			 		beforeRead = stringBuilder.toString();
			 	}
			 } 
		 	catch (Exception e) { }
		 	
		 	String afterRead = "";
			String pt = "";
						
			try
			{
				String ptUrl = "http://www.appmaker.example/ipromotionnew/json/pt_296.json";
				AsyncTask<String, Void, String> ptResult = new PublishTime().execute(ptUrl); 
				// get() waits at most 3 seconds for the PublishTime task; any exception
				// leaves pt empty.
				pt = ptResult.get(3, TimeUnit.SECONDS);				
			}
			catch(Exception e){}
			// An empty result covers both a timeout and an empty response.
			if (pt.equals("")) pt = beforeRead;
						
			try 
			{
				// A failed fetch writes the previous publish time back, so the comparison sees no change.
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
				outputStreamWriter.write(pt);
				outputStreamWriter.close();
			} 
			catch (IOException e) {}
			
			try 
			{
				// The file is read again so that afterRead is exactly what was written. Example:
				// stored "A" and fetched "B" give before "A" and after "B", and the process is
				// killed; a timed-out fetch writes "A" back, so both values match.
				FileInputStream inputStream = openFileInput("PublishTime_Pingst");
							 
				if ( inputStream != null ) 
				{
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();
						 
					while ( (receiveString = bufferedReader.readLine() ) != null ) 
					{
						stringBuilder.append(receiveString);
					}
						
					inputStream.close();
					afterRead = stringBuilder.toString();
				}
			} 
		 	catch (Exception e) {}
			
			
			// Published content changed: restart the app from scratch
			if( beforeRead.equalsIgnoreCase(afterRead) == false )
			{			
				// Ends the whole app process immediately; nothing after this runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		 	
		 	// Reopened here in case the field is null when restarting.
		 	if (db == null) db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE,null);
		 	// Only the first row is read; an empty table yields the sentinel "0".
		 	Cursor c = db.rawQuery("select STARTPAGEID from StartPage" ,null);
			
			if( c.getCount() != 0 )
			{
				c.moveToFirst();
				commonclass.startId = c.getString(0);						
			}else{						
				commonclass.startId = "0";
			}			
			c.close();

			// "0" means no start page is configured, so this screen simply stays visible.
			if( commonclass.startId.equalsIgnoreCase("0") != true )
			{					
				// The column order fixes the indexes 0 to 10 used below; any change here must be
				// matched in the getString calls.
				c = db.rawQuery("select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails", null);				
				if( c.getCount() != 0 )
				{
					c.moveToFirst();						
					
					// If the table is empty, these fields keep whatever values they held before.
					commonclass.caption = c.getString(0);

					commonclass.startid = c.getString(1);
					commonclass.rootid = c.getString(2);
					commonclass.superrootid = c.getString(3);						
					commonclass.latitude = c.getString(4);
					commonclass.longitude = c.getString(5);
					commonclass.newsid = c.getString(6);
					commonclass.issep = c.getString(7);						
					
					CommonClass.bl_ButtonColor = c.getString(8);
					CommonClass.bl_TopbarImage = c.getString(9);
					CommonClass.bl_videoUploadButton = c.getString(10);	
				}						
				c.close();
				
				// The launching extras are reused and extended with the start-page values before
				// being forwarded.
				Intent intent4 = new Intent(this, ButtonListPage.class);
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
				
				// Marks the launch as coming from this start-page redirect.
				bundle.putString("alternateStartPage", "yes");
				intent4.putExtras(bundle);
				startActivity(intent4);
				// Finishing removes the map so it does not remain beneath the button list.
				finish();
			}			 
		  }
		 else if( CommonClass.PageType.equalsIgnoreCase("Another") == true )
		 {	
			// Resetting lets the next restart that is not caused by close or Back run the
			// publish-time check.
			CommonClass.PageType = "None";
		 }
	 }
   }


	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{    
		// Back is consumed and returns true; every other key keeps the superclass result.
		boolean pressed = true;

		switch (keyCode) 
		{               
		case KeyEvent.KEYCODE_BACK:     
			CommonClass.PageType = "Another";
			finish();

			break;    
		default:              
			pressed = super.onKeyDown(keyCode, event);                
			break;        
		} 
		
		return pressed;
	}
	
	private boolean checkInternetConnection() 
	{  
		//Check for Internet Connection using ConnectivityManager class

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// getActiveNetworkInfo returns null when there is no network, so the null test must come
		// first.
		if( conMgr.getActiveNetworkInfo() != null && 
				conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) 
		{
			return true;
		} 
		else 
		{
			// The map layout is replaced before the dialog so no map is drawn while offline.
			setContentView(R.layout.progress_screen);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Varning");
			// The dialog cannot be cancelled; OK finishes this activity and opens the home screen
			// in a new task.
			alertDialogBuilder.setMessage("Vänligen Anslut till Internet").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					finish();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		
		// Reached only on the offline path, after the dialog is shown.
		return false;
	}	
}
