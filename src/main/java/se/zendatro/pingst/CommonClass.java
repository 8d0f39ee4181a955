/*
 * Holds state shared across the app's screens and tasks as static fields. Background tasks and
 * activities write to and read from these fields directly. Examples include parsed JSON objects,
 * page and location lists, counters and mode flags. Nothing is synchronized, so threads that touch
 * the same field must coordinate themselves. The values last for the whole process, and the lists
 * and maps keep their contents until some code clears them.
 */
package se.zendatro.pingst;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONObject;

 public class CommonClass {
	 /**
	  * These fields are per instance, unlike the rest of the class, so each CommonClass object
	  * carries its own copies.
	  */
	 String caption,startid,rootid,superrootid,latitude,longitude,newsid,issep,startId;
	 static String udid,regId;
	 public static ByteArrayBody bab;
	 static String videoPath;
	 static String videoFileName;
	 static JSONObject start_subObject,other_subObject,readOnlineObject,readCalendarObject;
	 static String[] childPageKeys; 
	 /**
	  * Created once at class load and shared by every caller, so entries build up across screens
	  * unless someone clears them.
	  */
	 static ArrayList<String> latitudeArray = new ArrayList<String>();
	 static ArrayList<String> longitudeArray = new ArrayList<String>();
	 static ArrayList<String> pagenameArray = new ArrayList<String>();
	 static ArrayList<String> fivePagenameArray = new ArrayList<String>();
	 static ArrayList<String> cityArray = new ArrayList<String>();
	 static ArrayList<String> pageidArray = new ArrayList<String>();
	 static ArrayList<String> galleryImages = new ArrayList<String>();
	 static ArrayList<String> stararray = new ArrayList<String>();
	 static ArrayList<String> arrayicon = new ArrayList<String>();
	 static ArrayList<String> arraycaption = new ArrayList<String>();
	 static ArrayList<String> PageId = new ArrayList<String>();
	 static ArrayList<String> PageTypeId = new ArrayList<String>();
	 /**
	  * Zero is only the starting value until location code assigns real coordinates.
	  */
	 static double currentLatitude = 0, currentLongitude = 0, cur_lat=0, cur_lon=0;
	 static ArrayList<String> namelist = new ArrayList<String>();
	 static ArrayList<String> distlist = new ArrayList<String>();
	 static ArrayList<String> citylist = new ArrayList<String>();
	 static ArrayList<String> slider_image = new ArrayList<String>();
	 static ArrayList<String> subdetailpageArray = new ArrayList<String>();
	 
	 static ArrayList<String> grossisterChildArray = new ArrayList<String>();
	 
	 /**
	  * These are plain ints with no atomic or volatile access. Updates from different threads can
	  * therefore interleave.
	  */
	 static int startjsoncallCheck = 0, otherjsoncallCheck = 0, altOtherjsoncallCheck = 0;
	 static int GcmCheck = 0;
	 static String dest = "";
	 static HashMap< String, String > starMap = new HashMap< String, String >();
	 static HashMap< String, String > starMapFive = new HashMap< String, String >();
	 static ArrayList<String> capdateimg = new ArrayList<String>();
	 static int r;
	 static String listCaption,buttonListId,buttonListRootId,bl_id,bl_rootId,bl_superRootId;
	 static String bl_listCaption,bl_TopbarImage,bl_alternateStartPage,bl_videoUploadButton,bl_ButtonColor,bl_image;
	 static String topbarImage;
	 /**
	  * The image counters start at 1 instead of 0.
	  */
	 static int thumimgCounter=1;
	 static int imgCounter=1;
	 static int iconimgCounter=1;
	 static int galimgCounter=1;
	 static int otherjsonFlag = 0;
	 static int rCounting = 10;
	 static int rLoaded = 0;
	 static int rFlag = 0;
	 /**
	  * ReadOnlineListLoader sets this to 1 when it starts. When the value is 4, the loader skips
	  * copying its lists into arrays and ReadOnlineListRefresher skips notifying the adapter.
	  */
	 static int specialFlag = 0;
	 static int mapFlag = 0;
	 static String PageType = "None";
	 static HashMap< String, String > layoutTemplate = new HashMap< String, String >();
	 static HashMap< String, String > cssMap = new HashMap< String, String >();
	 static ArrayList<String> morePageIds = new ArrayList<String>();
	 static ArrayList<String> parentPageIds = new ArrayList<String>();
	 static HashMap< String, String > centralNews = new HashMap< String, String >();
	 static HashMap< String, String > listChild = new HashMap< String, String >();
	 static HashMap< String, String > readOnlineMap = new HashMap< String, String >();
	 /**
	  * This map is not initialized and stays null until some code assigns it.
	  */
	 static HashMap< String, String > Device_token;
	 
}
