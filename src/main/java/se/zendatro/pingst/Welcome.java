/*
 * Shows a start screen that downloads the organisation's app description and then opens the
 * configured first screen. With a network connection, onCreate seeds a private SQLite database,
 * starts GCM registration and builds a location client, then calls getData. getData runs on a
 * worker thread: it fetches gzip-compressed JSON once per process and flattens the organisation
 * and its pages into static maps and CommonClass collections. Along the way, Download caches
 * images in a hidden folder on external storage. The worker then picks a navigation code in check,
 * which a UI-thread runnable uses to start the next activity. The location callbacks write the
 * latest coordinates into CommonClass and keep an updates-requested flag in shared preferences
 * across pause and resume.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements the location listener and both Play services connection interfaces, so the activity
 * can pass itself as all three arguments when it builds its LocationClient. It also receives every
 * callback from that client itself.
 */
public class Welcome extends Activity implements LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Opened only in onCreate when a network is available. It is later read both from the getData
	 * worker thread and from the UI runnable that handles case 13.
	 */
	private SQLiteDatabase db;
	Cursor row;
	ArrayList<String> arrayId = new ArrayList<String>();
	private long SPLASH_DISPLAY_LENGHT = 1000;
	public static String[] str;
	private LinearLayout bg_Main;
	ImageView Logo_Img;
	Drawable Backgroundimg;

	String Id;
	String PAGECAPTION, ISPAID, PAGEACTIVE, NAVTOPAGE, SEARCHTEXTBOX,
			IMAGEURL, ICONCAPTION, MAILCONTENT, MAILACTIVE, MAILSUBJECT,
			SMSCONTENT, SMSACTIVE, ISPAID_VAL, IMAGEDATE, THUMBNAILIMAGEURL,
			PAGETYPEID_VAL, ThumbnailImageDate, ThumbnailImageURL, PAGENAME,
			FBACTIVE, FBCONTENT, TWITCONTENT, TWITACTIVE, ICONIMAGE,
			ICONIMAGEDATE, ICONIMAGEURL, ISSEPERATEWEBAPP_VAL,
			FILTERKEYWORDS_VAL, KEYFILTERNAME_VAL, KEYFILTERTYPE_VAL, DATE;
	String TEXT, TEASERTEXT, ShowThumbnail, SHOWDATE, listType, INTRO,
			URL, CHILDPAGES_VAL, ChildDatas, ListType = null,
			ListTop = null, ShowTeaserText, SHOWTIME, StartScreenNavigation,
			SHOWFILTER, SHOWBUTTON, BGIMG, LOGOIMG,
			LATLONG, SHOWTOPBAR, KEYFILTERNAME, ORGANISATIONID, SortList,
			ButtonImage, ButtonImageDate, LISTTOP_VAL, LISTTYPE_VAL;
	String TEASERTEXT_VAL, PAGECAPTION_VAL, pageTypeId,
			pageIdvalue, THUMIMAGE_VAL, PAGEID_VAL,
			HEADER, BTNCAPTION, ROOTID_VAL, THUMIMAGEDATE_VAL;
	int PAGEID, PAGETYPEID, TEMPLATEID, ROOTID, STARTPAGEID, LISTTYPE;

	Integer HIDDENPAGE, ShowFilter, SearchTextbox;

	int i;
	int screenWidth, screenHeight;
	private int status = 0;
	private int statusAnother = 0;
	Bundle bundle = new Bundle();
	/**
	 * Static maps keep their contents for as long as the process lives, across instances of this
	 * activity. A later parse writes into the same maps with the same keys, so entries are
	 * overwritten rather than cleared.
	 */
	public static HashMap<String, String> subChildPNode, subChildPagesNode,
			sepSubChildPagesNode;
	private static ArrayList<String> FilterName_value = new ArrayList<String>();
	private static String FilterName = null;
	private static ArrayList<Integer> ListFilterID = new ArrayList<Integer>();
	/**
	 * Maps "Pages1", "Pages2", … to each page's field map. pagesNode holds this one map under the
	 * single key "Pages".
	 */
	public static HashMap<String, HashMap<String, String>> childPagesNode = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, HashMap<String, HashMap<String, String>>> pagesNode = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	/**
	 * Organisation-level fields from the JSON. A missing or empty field is stored as the string
	 * "0", so later reads never get an absent key for the parsed names.
	 */
	public static HashMap<String, String> uniqueNode = new HashMap<String, String>();
	public static HashMap<String, String> Organisation = new HashMap<String, String>();
	public static HashMap<String, String> Filter = new HashMap<String, String>();
	public static HashMap<String, HashMap<String, HashMap<String, String>>> pNode = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	public static HashMap<String, HashMap<String, String>> sepChildPagesNode = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, HashMap<String, String>> childPNode = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, HashMap<String, HashMap<String, String>>> sepPagesNode = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	int checkdata = 0;

	String ADBANNERURL, FrameHeight, PostWebPage, FormSyntax, FormEmail,
			FormScript;
	/**
	 * Each entry is "pageId~ReadOnlineURL". It is added only for pages whose ReadOnline is "1",
	 * and it is appended on every parse, so a second parse in the same process adds the entries
	 * again.
	 */
	public static ArrayList<String> readOnline = new ArrayList<String>();
	/**
	 * Single-entry memo for Download: lastUrl is the last URL fetched and lastFilepath its result.
	 * Both start as "0", so a first call with any other URL always downloads.
	 */
	String lastUrl = "0";
	String lastFilepath = "0";
	/**
	 * Whether periodic location updates are wanted. It is saved in onPause and restored in
	 * onResume through mPrefs.
	 */
	boolean mUpdatesRequested = false;
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;
	LocationClient mLocationClient;
	LocationRequest mLocationRequest;
	int iconimgCounter = 1;
	int sepdatacheckflag = 0;
	CommonClass commonclass = new CommonClass();
	private TelephonyManager tManager;
	String nor_geo_pos = null;
	String sep_geo_pos = null;
	/**
	 * Navigation code set on the worker thread and read in the UI runnable. It stays 0 (no
	 * navigation) unless a start page is found. Values 1–12 mirror the page's PageTypeId, and 13
	 * means a start page stored in the database.
	 */
	private int check;

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// When there is no connection, checkInternetConnection has already swapped in the progress
		// layout and shown a blocking dialog. Everything below is then skipped, which leaves db,
		// mPrefs, mEditor and mLocationClient null; the lifecycle methods check for that.
		boolean internet = checkInternetConnection();
		System.out.println("checkInternetConnection() value "
				+ internet);

		if (internet) {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			// Private database that holds the stored start page and the button-list details used
			// by case 13 of the navigation switch.
			db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS StartPage(STARTPAGEID varchar(100))");
			db.execSQL("CREATE TABLE IF NOT EXISTS StartpageDetails(CAPTION varchar(100),ID varchar(100),ROOTID varchar(100),SUPERROOTID varchar(100),BUTTONLISTLATITUDE varchar(100),BUTTONLISTLONGITUDE varchar(100),BUTTONLISTNEWSID varchar(100),BUTTONLISTISSEPERATE varchar(100),BUTTONCOLOR varchar(100),TOPBARIMAGE varchar(100),VIDEOUPLOADBUTTON varchar(100))");
			db.execSQL("CREATE TABLE IF NOT EXISTS Star(ID varchar(100),VALUE varchar(100))");

			// Seeds one StartPage row with "0" if the table is empty, so the worker thread always
			// finds a row. "0" means no start page has been stored.
			Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
			if (c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("STARTPAGEID", "0");
				db.insert("StartPage", null, values);
			}
			c.close();
			Cursor c1 = db.rawQuery("select CAPTION from StartpageDetails",
					null);
			// Seeds one placeholder details row. Every column is "0" except VIDEOUPLOADBUTTON,
			// which is "invisible". Case 13 reads only the first row.
			if (c1.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("CAPTION", "0");
				values.put("ID", "0");
				values.put("ROOTID", "0");
				values.put("SUPERROOTID", "0");
				values.put("BUTTONLISTLATITUDE", "0");
				values.put("BUTTONLISTLONGITUDE", "0");
				values.put("BUTTONLISTNEWSID", "0");
				values.put("BUTTONLISTISSEPERATE", "0");
				values.put("BUTTONCOLOR", "0");
				values.put("TOPBARIMAGE", "0");
				values.put("VIDEOUPLOADBUTTON", "invisible");
				db.insert("StartpageDetails", null, values);
			}
			c1.close();

			bg_Main = (LinearLayout) findViewById(R.id.bglayout);
			Logo_Img = (ImageView) findViewById(R.id.logimg);

			// initialize the broadcast filter
			gcmFilter = new IntentFilter();
			gcmFilter.addAction("GCM_RECEIVED_ACTION");
			// get the phones details
			tManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission in the manifest. The ID is kept in
			// CommonClass.udid for other code to use.
			CommonClass.udid = tManager.getDeviceId();
			// start the registration process on GCM
			registerClient();

			// High-accuracy updates requested every 5000 ms, with no delivery faster than every
			// 1000 ms. These apply only once startPeriodicUpdates passes this request to the
			// connected client.
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setInterval(5000);
			mLocationRequest
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setFastestInterval(1000);

			// Starts false, and onResume overwrites it from preferences if a value was saved
			// earlier.
			mUpdatesRequested = false;

			// Open a Location Updates flag in SharedPreferences
			
			mPrefs = getSharedPreferences(
					"com.example.android.location.SHARED_PREFERENCES",
					Context.MODE_PRIVATE);

			// Get a SharedPreferences editor
			mEditor = mPrefs.edit();

			/*
			 * Create a new location client, using the enclosing class to handle
			 * callbacks.
			 */
			mLocationClient = new LocationClient(this, this, this);

			// Returns at once. Parsing, image downloads and navigation all happen on the thread
			// that getData starts.
			getData();
		}
	}

	/************************* Registering the device in GCM ************************************/
	private String registrationStatus;
	private IntentFilter gcmFilter;

	/**
	 * checkDevice and checkManifest throw when GCM is unsupported or the manifest lacks the needed
	 * entries. The catch then stores the exception message in registrationStatus instead of a
	 * status text.
	 */
	private void registerClient() {
		try {
			// checks the device and the manifest for GCM support
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			// gets the unique GCM's registration ID
			CommonClass.regId = GCMRegistrar.getRegistrationId(this);

			// if no ID is generated, registers the app
			if (CommonClass.regId.equals("")) {
				// GCMRegistrar.register only starts an asynchronous request. The status is set to
				// acquired straight after, without waiting for the ID to arrive.
				registrationStatus = "Registering...";
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
				registrationStatus = "Registration Acquired";
				sendRegistrationToServer();
			} else {
				registrationStatus = "Already registered";
			}

		} catch (Exception e) {
			e.printStackTrace();
			registrationStatus = e.getMessage();
		}
	}

	private void sendRegistrationToServer() {
	}

	/**
	 * Starts the worker thread that loads the organisation data, fills the static page maps,
	 * downloads images and chooses the next screen. Work on the views is posted back with
	 * runOnUiThread.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	private void getData() {
		System.out.println("get data called");
		Thread startJsonCall = new Thread() {
			@Override
			public void run() {
				// Process-wide gate: the first call sets the flag to 1 before fetching, so later
				// calls skip the network and parse the organisation object already stored in
				// CommonClass.start_subObject. A fetch that fails is not retried in the same
				// process.
				if (CommonClass.startjsoncallCheck == 0) {
					CommonClass.startjsoncallCheck = 1;
					try {

						String url ="http://www.cms-host.example/ipromotionnew/jsoncompression.aspx";
						// Posts the form field "json" with a fixed request value to the
						// compression endpoint.
						String json_value = "start_296";

						// http post
						String result = null;
						HttpClient httpclient = new DefaultHttpClient();
						HttpResponse response = null;
						HttpPost httpPOST = new HttpPost(url);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								1);
						nameValuePairs.add(new BasicNameValuePair("json", json_value));

						try {
							httpPOST.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						} catch (UnsupportedEncodingException e1) {
						}
						try {
							// If execute throws, response stays null. The next step then throws,
							// the enclosing catch absorbs it, and start_subObject keeps whatever
							// it held before.
							response = httpclient.execute(httpPOST);
						} catch (IOException e) {
						}

		
						 // The response body is gzip data. It is decoded as UTF-8 text and
						 // collected into a StringWriter in chunks of up to 1024 chars.
						 GZIPInputStream zipinputstream = null;
						 try {
						 zipinputstream = new GZIPInputStream(new
						 BufferedInputStream(response.getEntity().getContent()));
						 } catch (IllegalStateException e1) {
						 } catch (IOException e1) {
						 }
						
						 if (zipinputstream != null) {
						 final char[] buffer = new char[1024];
						 final StringWriter out = new StringWriter();
						 Reader in = new BufferedReader(new InputStreamReader(
						 zipinputstream, "UTF-8"));
						
						 // read returns -1 at end of stream, which ends the loop. Each pass
						 // appends exactly the rsz chars read.
						 while (true) {
						 int rsz = in.read(buffer);
						 if (rsz < 0)
						 break;
						 out.write(buffer, 0, rsz);
						 }
						 zipinputstream.close();
						 result = out.toString();
						 }
						
						 // If the gzip stream could not be opened, result is still null.
						 // Constructing the JSONObject then throws, and the catch leaves the
						 // organisation object unset.
						 JSONObject jObject = new JSONObject(result);

						// parse json data
						JSONObject jObject_val = jObject
								.getJSONObject("DocumentElement");
						// Only DocumentElement.Organisation is kept, in a static field, so that
						// later calls of getData can parse it again without the network.
						CommonClass.start_subObject = jObject_val
								.getJSONObject("Organisation");

					} catch (Exception e) {

					}
				}

				try {

					// Each organisation field uses the same rule: copy it if it is present and
					// non-empty, otherwise store "0". equalsIgnoreCase("") only matches the empty
					// string.
					if (CommonClass.start_subObject.has("ID")
							&& !CommonClass.start_subObject.getString("ID")
									.equalsIgnoreCase("")) {
						uniqueNode.put("ID",
								CommonClass.start_subObject.getString("ID"));
					} else {
						uniqueNode.put("ID", "0");
					}
					if (CommonClass.start_subObject.has("BGImg")
							&& !CommonClass.start_subObject.getString("BGImg")
									.equalsIgnoreCase("")) {
						uniqueNode.put("BGImg",
								(CommonClass.start_subObject.getString("BGImg")));
					} else {
						uniqueNode.put("BGImg", "0");
					}
					if (CommonClass.start_subObject.has("ForeColor")
							&& !CommonClass.start_subObject
									.getString("ForeColor").equalsIgnoreCase("")) {
						uniqueNode.put("ForeColor",
								(CommonClass.start_subObject
										.getString("ForeColor")));
					} else {
						uniqueNode.put("ForeColor", "0");
					}

					if (CommonClass.start_subObject.has("TopBarColor")
							&& !CommonClass.start_subObject
									.getString("TopBarColor").equalsIgnoreCase(
											"")) {
						uniqueNode.put("TopBarColor",
								(CommonClass.start_subObject
										.getString("TopBarColor")));
					} else {
						uniqueNode.put("TopBarColor", "0");
					}
					if (CommonClass.start_subObject.has("AppFont")
							&& !CommonClass.start_subObject.getString("AppFont")
									.equalsIgnoreCase("")) {
						uniqueNode.put("AppFont",
								(CommonClass.start_subObject.getString("AppFont")));
					} else {
						uniqueNode.put("AppFont", "0");
					}
					if (CommonClass.start_subObject.has("LogoImg")
							&& !CommonClass.start_subObject.getString("LogoImg")
									.equalsIgnoreCase("")) {
						uniqueNode.put("LogoImg", (CommonClass.start_subObject
								.getString("LogoImg")));
					} else {
						uniqueNode.put("LogoImg", "0");

					}
					if (CommonClass.start_subObject.has("LogoImgDate")
							&& !CommonClass.start_subObject
									.getString("LogoImgDate").equalsIgnoreCase(
											"")) {
						uniqueNode.put("LogoImgDate",
								(CommonClass.start_subObject
										.getString("LogoImgDate")));
					} else {
						uniqueNode.put("LogoImgDate", "0");
					}
					if (CommonClass.start_subObject.has("BGImgDate")
							&& !CommonClass.start_subObject
									.getString("BGImgDate").equalsIgnoreCase("")) {
						uniqueNode.put("BGImgDate",
								(CommonClass.start_subObject
										.getString("BGImgDate")));

					} else {
						uniqueNode.put("BGImgDate", "0");
					}

					if (CommonClass.start_subObject.has("StartPageId")
							&& !CommonClass.start_subObject.getString(
									"StartPageId").equalsIgnoreCase("")) {
						uniqueNode.put("StartPageId", CommonClass.start_subObject
								.getString("StartPageId"));
					} else {
						uniqueNode.put("StartPageId", "0");
					}
					// Page children are expected to be named Pages1…PagesN, where N is the number
					// of keys. For example, with three keys the loop asks for Pages1, Pages2 and
					// Pages3. A name that is not present makes getJSONObject throw, and only that
					// index is skipped.
					JSONObject PageObject = CommonClass.start_subObject
							.getJSONObject("Pages");
					for (int i = 1; i <= PageObject.length(); i++) {
						try {
							// A new map for each page is required, because childPagesNode stores
							// the reference. Reusing one map would make every entry show the last
							// page.
							subChildPagesNode = new HashMap<String, String>();
							JSONObject SubPageObject = PageObject
									.getJSONObject("Pages" + i);
							/* Checking for ID */
							if (SubPageObject.has("ID")
									&& !SubPageObject.getString("ID")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("PageId",
										SubPageObject.getString("ID"));
							} else {
								subChildPagesNode.put("PageId", "0");
							}

							/* Checking for PageCaption */
							if (SubPageObject.has("PageCaption")
									&& !SubPageObject.getString("PageCaption")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("PageCaption",
										SubPageObject.getString("PageCaption"));
							} else {
								subChildPagesNode.put("PageCaption", "0");
							}
							/*
							 * Checking for IconImage
							 */
							if (SubPageObject.has("IconImage")
									&& !SubPageObject.getString("IconImage")
											.equalsIgnoreCase("")) {

								// Downloads the icon and stores its local path, or null if the
								// download failed. The file name carries the current counter; with
								// counter 1 the file is ".welcomepage_iconimg1.png". Download
								// advances the counter only when it actually fetches.
								subChildPagesNode.put("IconImage", Download(
										SubPageObject.getString("IconImage"),
										"welcomepage_iconimg"
												+ commonclass.iconimgCounter
												+ ".png", "iconImg"));

							} else {
								subChildPagesNode.put("IconImage", "0");
							}

							/* Checking for IconCaption */
							if (SubPageObject.has("IconCaption")
									&& !SubPageObject.getString("IconCaption")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("IconCaption",
										SubPageObject.getString("IconCaption"));
							} else {
								// A missing caption defaults to the empty string, unlike the "0"
								// used for the other fields.
								subChildPagesNode.put("IconCaption", "");
							}
							/* Checking for PageTypeId */
							if (SubPageObject.has("PageTypeId")
									&& !SubPageObject.getString("PageTypeId")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("PageTypeId",
										SubPageObject.getString("PageTypeId"));
							} else {
								subChildPagesNode.put("PageTypeId", "0");
							}
							/* Checking for CSS File */
							if (SubPageObject.has("CSScontent")
									&& !SubPageObject.getString("CSScontent")
											.equalsIgnoreCase("")) {
								// CSS is keyed by the page's ID in CommonClass.cssMap, not in the
								// page map. If ID is missing, getString throws here and the whole
								// page is dropped by the catch below.
								CommonClass.cssMap.put(SubPageObject.getString("ID"),
										SubPageObject.getString("CSScontent"));
							} else {
								CommonClass.cssMap.put(SubPageObject.getString("ID"), "0");
							}
							/* Checking for RootId */
							if (SubPageObject.has("RootId")
									&& !SubPageObject.getString("RootId")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("RootId",
										SubPageObject.getString("RootId"));
							} else {
								subChildPagesNode.put("RootId", "0");
							}

							/* Checking for Listtype */
							if (SubPageObject.has("Listtype")
									&& !SubPageObject.getString("Listtype")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("Listtype",
										SubPageObject.getString("Listtype"));
							} else {
								subChildPagesNode.put("Listtype", "0");
							}

							/* Checking for HiddenPage */
							if (SubPageObject.has("HiddenPage")
									&& !SubPageObject.getString("HiddenPage")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("HiddenPage",
										SubPageObject.getString("HiddenPage"));
							} else {
								subChildPagesNode.put("HiddenPage", "0");
							}
							/* Checking for TemplateId */
							if (SubPageObject.has("TemplateId")
									&& !SubPageObject.getString("TemplateId")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("TemplateId",
										SubPageObject.getString("TemplateId"));
							} else {
								subChildPagesNode.put("TemplateId", "0");
							}
							/* Checking for ThumImage */
							if (SubPageObject.has("ThumImage")
									&& !SubPageObject.getString("ThumImage")
											.equalsIgnoreCase("")) {
								// Thumbnail files are named from the thumimgCounter. A URL equal
								// to the one just downloaded reuses the previous path and keeps
								// the counter unchanged.
								subChildPagesNode.put(
										"ThumImage",
										Download(SubPageObject
												.getString("ThumImage"),
												"listpage_thumimg"
														+ commonclass.thumimgCounter
														+ ".png", "thumImg"));
							} else {
								subChildPagesNode.put("ThumImage", "0");
							}

							/* Checking for Date */
							if (SubPageObject.has("Date")
									&& !SubPageObject.getString("Date")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("Date",
										SubPageObject.getString("Date"));
							} else {
								subChildPagesNode.put("Date", "0");
							}
							/* Checking for TeaserText */
							if (SubPageObject.has("TeaserText")
									&& !SubPageObject.getString("TeaserText")
											.equalsIgnoreCase("")) {
							}
							/* Checking for Text */
							if (SubPageObject.has("Text")
									&& !SubPageObject.getString("Text")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("Text",
										SubPageObject.getString("Text"));
							} else {
								subChildPagesNode.put("Text", "0");
							}
							/* Checking for URL */
							if (SubPageObject.has("URL")
									&& !SubPageObject.getString("URL")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("URL",
										SubPageObject.getString("URL"));
							} else {
								subChildPagesNode.put("URL", "0");
							}
							/* Checking for Image */
							if (SubPageObject.has("Image")
									&& !SubPageObject.getString("Image")
											.equalsIgnoreCase("")) {
								// Main images use imgCounter. NavigationLogoURL below shares the
								// same counter, so the two kinds of file are numbered in one
								// sequence.
								subChildPagesNode.put(
										"Image",
										Download(SubPageObject
												.getString("Image"),
												"listpage_img"
														+ commonclass.imgCounter
														+ ".png", "img"));
							} else {
								subChildPagesNode.put("Image", "0");
							}
							/* Checking for showfilter */
							if (SubPageObject.has("showfilter")
									&& !SubPageObject.getString("showfilter")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("showfilter",
										SubPageObject.getString("showfilter"));
							} else {
								subChildPagesNode.put("showfilter", "0");
							}
							/* Checking for KeyFilterName */
							if (SubPageObject.has("KeyFilterName")
									&& !SubPageObject
											.getString("KeyFilterName")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("KeyFilterName",
										SubPageObject.getString("KeyFilterName"));
							} else {
								subChildPagesNode.put("KeyFilterName", "0");
							}
							/* Checking for Searchtextbox */
							if (SubPageObject.has("Searchtextbox")
									&& !SubPageObject.getString("Searchtextbox")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("Searchtextbox",
										SubPageObject.getString("Searchtextbox"));
							} else {
								subChildPagesNode.put("Searchtextbox", "0");
							}
							/* Checking for ShowDate */
							if (SubPageObject.has("ShowDate")
									&& !SubPageObject.getString("ShowDate")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("ShowDate",
										SubPageObject.getString("ShowDate"));
							} else {
								subChildPagesNode.put("ShowDate", "0");
							}
							/* Checking for showthumnail */
							if (SubPageObject.has("showthumnail")
									&& !SubPageObject.getString("showthumnail")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("showthumnail",
										SubPageObject.getString("showthumnail"));
							} else {
								subChildPagesNode.put("showthumnail", "0");
							}

							/* Checking for showteasertext */
							if (SubPageObject.has("showteasertext")
									&& !SubPageObject
											.getString("showteasertext")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("showteasertext",
										SubPageObject.getString("showteasertext"));
							} else {
								subChildPagesNode.put("showteasertext", "0");
							}

							/* Checking for Centralnews */
							if (SubPageObject.has("Centralnews")
									&& !SubPageObject.getString("Centralnews")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("Centralnews",
										SubPageObject.getString("Centralnews"));
							} else {
								subChildPagesNode.put("Centralnews", "0");
							}

							/* Checking for ReadOnline */
							if (SubPageObject.has("ReadOnline")
									&& !SubPageObject.getString("ReadOnline")
											.equalsIgnoreCase("")) {
								// Only the exact value "1" (compared ignoring case) registers the
								// page for online reading. If ReadOnlineURL is missing, getString
								// throws and the page is dropped.
								if (SubPageObject.getString("ReadOnline")
										.equalsIgnoreCase("1")) {

									readOnline.add(SubPageObject.getString("ID")
											+ "~"
											+ SubPageObject
													.getString("ReadOnlineURL"));
								}
							}

							if (SubPageObject.has("ButtonListColor")
									&& !SubPageObject
											.getString("ButtonListColor")
											.equalsIgnoreCase("")) {
								subChildPagesNode.put("ButtonListColor",
										SubPageObject.getString("ButtonListColor"));
							} else {
								subChildPagesNode.put("ButtonListColor", "0");
							}

							if (SubPageObject.has("NavigationLogoURL")
									&& !SubPageObject
											.getString("NavigationLogoURL")
											.equalsIgnoreCase("")) {
								System.out.println("Navigation url "
										+ SubPageObject
												.getString("NavigationLogoURL"));
								// Stores the downloaded navigation logo's local path, or null if
								// the download failed.
								subChildPagesNode.put(
										"NavigationLogoURL",
										Download(SubPageObject
												.getString("NavigationLogoURL"),
												"listpage_img"
														+ commonclass.imgCounter
														+ ".png", "img"));
							} else {
								subChildPagesNode.put("NavigationLogoURL", "0");
							}

							// Stored only after every field succeeded. Any exception above skips
							// this line, so a page is either complete or absent.
							childPagesNode.put("Pages" + i, subChildPagesNode);
						} catch (Exception e) {

						}
					}
					// Exposes the page table under the single key "Pages", which the later loops
					// and other code go through.
					pagesNode.put("Pages", childPagesNode);

					// Second pass over the parsed pages. Only top-level pages (RootId "0") that
					// are not hidden (HiddenPage not "1") are registered in the CommonClass lists
					// for the main navigation.
					for (int k = 1; k <= pagesNode.get("Pages").size(); k++) {
						try {
							if (pagesNode.get("Pages").get("Pages" + k)
									.get("RootId").equalsIgnoreCase("0")
									&& !pagesNode.get("Pages").get("Pages" + k)
											.get("HiddenPage")
											.equalsIgnoreCase("1")) {
								System.out.println("page captions check "
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("PageCaption")
										+ " == "
										+ pagesNode.get("Pages")
												.get("Pages" + k).get("PageId")
										+ ","
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("showthumnail")
										+ "~"
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("ShowDate")
										+ "~"
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("showteasertext"));
								CommonClass.parentPageIds.add(pagesNode
										.get("Pages").get("Pages" + k)
										.get("PageId"));
								// The layout value joins three flags with "~". For example,
								// showthumnail "1", ShowDate "0" and showteasertext "1" give
								// "1~0~1".
								CommonClass.layoutTemplate.put(
										pagesNode.get("Pages")
												.get("Pages" + k).get("PageId"),
										pagesNode.get("Pages")
												.get("Pages" + k)
												.get("showthumnail")
												+ "~"
												+ pagesNode.get("Pages")
														.get("Pages" + k)
														.get("ShowDate")
												+ "~"
												+ pagesNode.get("Pages")
														.get("Pages" + k)
														.get("showteasertext"));
								// Each entry is "pageId~caption~iconPath". The icon part is the
								// downloaded path, the literal "0", or "null" if the download
								// failed.
								CommonClass.morePageIds.add(pagesNode
										.get("Pages").get("Pages" + k)
										.get("PageId")
										+ "~"
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("PageCaption")
										+ "~"
										+ pagesNode.get("Pages")
												.get("Pages" + k)
												.get("IconImage"));

								// Keyed by the page's Centralnews value. Pages that share a value
								// overwrite one another, so the last such page in index order
								// wins.
								CommonClass.centralNews.put(pagesNode
										.get("Pages").get("Pages" + k)
										.get("Centralnews"), pagesNode
										.get("Pages").get("Pages" + k)
										.get("PageId"));
							}
						} catch (Exception e) {

						}
					}

					// Runs after the page loop, so the background download and the view update
					// happen once the page images have been fetched.
					OrganisationDB();
				} catch (Exception e) {
					System.out.println("catch 1 " + e);
				}

				System.out.println("get data after");
				// Reads the start page saved in the local database. onCreate seeded it with "0"
				// when the table was empty.
				Cursor c = db.rawQuery("select STARTPAGEID from StartPage",
						null);
				// Checking if no records found
				if (c.getCount() != 0) {
					c.moveToFirst();
					commonclass.startId = c.getString(0);

				}
				c.close();
				// A stored value other than "0" takes precedence: check becomes 13 and the saved
				// button-list page is opened without searching the pages.
				if (!commonclass.startId.equalsIgnoreCase("0")) {
					check = 13;
				} else {
					if (commonclass.startId.equalsIgnoreCase("0")) {
						try {
							// Looks for the top-level page whose PageId equals the organisation's
							// StartPageId and maps its PageTypeId to check. For example, type "7"
							// sets check to 7. A type outside 1–12 reaches the final break and
							// leaves check at 0. A non-numeric type throws, and the search moves
							// on to the next page.
							for (int j = 1; j <= pagesNode.get("Pages").size(); j++) {
								try {
									if (pagesNode.get("Pages").get("Pages" + j)
											.get("RootId")
											.equalsIgnoreCase("0")
											&& uniqueNode
													.get("StartPageId")
													.equalsIgnoreCase(
															pagesNode
																	.get("Pages")
																	.get("Pages"
																			+ j)
																	.get("PageId"))) {

										pageIdvalue = pagesNode.get("Pages")
												.get("Pages" + j)
												.get("PageId");
										pageTypeId = pagesNode.get("Pages")
												.get("Pages" + j)
												.get("PageTypeId");
										listType = pagesNode.get("Pages")
												.get("Pages" + j)
												.get("Listtype");

										if (Integer.parseInt(pageTypeId) == 1) {
											check = 1;
											break;

										} else if (Integer.parseInt(pageTypeId) == 2) {
											check = 2;
											break;

										} else if (Integer.parseInt(pageTypeId) == 3) {
											check = 3;
											break;

										} else if (Integer.parseInt(pageTypeId) == 4) {
											check = 4;
											break;

										} else if (Integer.parseInt(pageTypeId) == 5) {
											check = 5;
											break;

										} else if (Integer.parseInt(pageTypeId) == 6) {
											check = 6;
											break;
										} else if (Integer.parseInt(pageTypeId) == 7) {
											check = 7;
											break;
										} else if (Integer.parseInt(pageTypeId) == 8) {
											check = 8;
											break;
										} else if (Integer.parseInt(pageTypeId) == 9) {
											check = 9;
											break;
										} else if (Integer.parseInt(pageTypeId) == 10) {
											check = 10;
											break;
										} else if (Integer.parseInt(pageTypeId) == 11) {
											check = 11;
											break;
										} else if (Integer.parseInt(pageTypeId) == 12) {
											check = 12;
											break;
										}
										// the start page was found, stop searching
										break;

									}
								} catch (Exception e) {

								}
							}
						} catch (Exception e) {
						}

					}
				}

				// startActivity and the bundle are used on the UI thread. Both pageIdvalue and
				// check were written by the worker just before this is posted.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("check value " + check);
						try {

							// Only codes 3, 6, 7 and 13 start an activity; any other value leaves
							// the welcome screen as it is. The same bundle field is reused, so
							// earlier extras stay in it.
							switch (check) {

							case 1:

								break;

							case 3:
								Intent i3 = new Intent(Welcome.this,
										WebPage.class);
								bundle.putString("pageid", pageIdvalue);
								i3.putExtras(bundle);
								startActivity(i3);
								break;

							case 6:
								Intent i6 = new Intent(Welcome.this,
										DetailPage.class);
								bundle.putString("pageid", pageIdvalue);
								i6.putExtras(bundle);
								startActivity(i6);
								break;
							case 7:

								// Listtype 11 selects FiveNarmaste and any other number selects
								// ListPage. A Listtype of "0" parses fine and goes to ListPage.
								if (Integer.parseInt(listType) == 11) {

									Intent i7 = new Intent(Welcome.this,
											FiveNarmaste.class);
									bundle.putString("ListId", pageIdvalue);
									i7.putExtras(bundle);
									startActivity(i7);
								} else {
									Intent i7 = new Intent(Welcome.this,
											ListPage.class);
									bundle.putString("ListId", pageIdvalue);
									i7.putExtras(bundle);
									startActivity(i7);
								}
								break;
							case 13:
								System.out.println("case 13 is working");
								// Restores the saved button-list details from the first
								// StartpageDetails row into commonclass and CommonClass before
								// passing them to ButtonListPage.
								Cursor c1 = db
										.rawQuery(
												"select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails",
												null);
								// Checking if no records found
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
								Intent i13 = new Intent(Welcome.this,
										ButtonListPage.class);
								bundle.putString("ListCaption", commonclass.caption);
								bundle.putString("ButtonListId", commonclass.startid);
								bundle.putString("ButtonListRootId", commonclass.rootid);
								bundle.putString("ButtonListSuperRootId",
										commonclass.superrootid);
								bundle.putString("ButtonListLatitude",
										commonclass.latitude);
								bundle.putString("ButtonListLongitude",
										commonclass.longitude);
								bundle.putString("ButtonListNewsId",
										commonclass.newsid);
								bundle.putString("ButtonListIsseperate",
										commonclass.issep);
								bundle.putString("ButtonColor", CommonClass.bl_ButtonColor);
								bundle.putString("TopbarImage", CommonClass.bl_TopbarImage);
								bundle.putString("VideoUploadButton",
										CommonClass.bl_videoUploadButton);
								// Both flags are set to "yes", telling ButtonListPage that it was
								// opened as the alternate start page and from this screen.
								bundle.putString("alternateStartPage", "yes");
								bundle.putString("FromWelcome", "yes");
								i13.putExtras(bundle);
								startActivity(i13);
								break;

							default:
								break;
							}
						} catch (Exception e) {
						}

					}

				});
			}
		};
		// The thread is started only once per getData call. It is not joined, so onCreate finishes
		// before any data exists.
		startJsonCall.start();
	}

	/**
	 * Copies the display fields from uniqueNode into Organisation, downloads the background image
	 * on the calling worker thread, then posts viewData to the UI thread so that the view is
	 * changed there.
	 */
	private void OrganisationDB() {
		Organisation.put("LogoImg", uniqueNode.get("LogoImg"));
		Organisation.put("StartPageId", uniqueNode.get("StartPageId"));
		Organisation.put("ForeColor", uniqueNode.get("ForeColor"));
		Organisation.put("TopBarColor", uniqueNode.get("TopBarColor"));
		Organisation.put("AppFont", uniqueNode.get("AppFont"));
		// An empty date becomes "0". Because uniqueNode already stores "0" for empty values, this
		// copy normally passes the value through unchanged.
		if (uniqueNode.get("LogoImgDate").length() > 0) {
			Organisation.put("LogoImgDate", uniqueNode.get("LogoImgDate"));
		} else {
			Organisation.put("LogoImgDate", "0");
		}
		if (uniqueNode.get("BGImgDate").length() > 0) {
			Organisation.put("BGImgDate", uniqueNode.get("BGImgDate"));
		} else {
			Organisation.put("BGImgDate", "0");
		}
		// Always uses the same file name, and the flag "bgImg" matches none of Download's
		// counters. Each fetch overwrites the previous background file.
		Organisation.put("BackgroundImage", Download(uniqueNode.get("BGImg"), "welcomepage_bgimg.png", "bgImg"));

		runOnUiThread(new Runnable() {
			public void run() {
				viewData();
			}
		});

	}

	private void viewData() {

		String image = Organisation.get("BackgroundImage");

		// Builds the drawable from the cached file path. If the path is null or the file cannot be
		// decoded, createFromPath gives null and the layout background is cleared.
		Backgroundimg = Drawable.createFromPath(image);

		bg_Main.setBackgroundDrawable(Backgroundimg);

	}

	String path;

	/**
	 * Downloads Url into a hidden file named after filename and returns its path, or null on
	 * failure or a short transfer. The flag chooses which CommonClass counter to advance. Calls
	 * with the same URL back to back return the earlier result without any network access.
	 */
	public String Download(String Url, String filename, String flag) {
		path = null;
		// the same URL as the previous call reuses the previous result
		if (!lastUrl.equalsIgnoreCase(Url)) {
			lastUrl = Url;
			try {
				try {
					String getUrl = Url;
					// Only spaces are percent-encoded; any other characters in the URL are passed
					// through as they are.
					getUrl = getUrl.replace(" ", "%20");
					URL url = new URL(getUrl);

					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					// Hidden cache folder on the external storage
					File SDCardRoot = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/.AppImageCache");
					// mkdir returns false when the folder already exists; the result is ignored,
					// so both cases continue.
					SDCardRoot.mkdir();

					// The leading dot hides the file. The same filename always maps to the same
					// file, so a repeat download overwrites it.
					File files = new File(SDCardRoot, "." + filename);

					if (files.createNewFile()) {
						files.createNewFile();
					}

					// Opening the stream truncates any existing file before the new bytes are
					// written.
					FileOutputStream fileOutput = new FileOutputStream(files);
					InputStream inputStream = urlConnection.getInputStream();

					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;

					byte[] buffer = new byte[1024];
					int bufferLength = 0; // used to store a temporary size of
											// the buffer

					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;

					}
					inputStream.close();
					fileOutput.close();

					// The path is returned only when the bytes read equal the Content-Length. A
					// length the server does not report (-1) or a short read gives null, even
					// though the file has been written.
					if (downloadedSize == totalSize)
						path = files.getPath(); // return the path;
					else
						path = null;

				} catch (MalformedURLException e) {
				} catch (IOException e) {
					path = null;
					e.printStackTrace();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag comparison ignores case, so "iconImg" from getData matches "iconimg".
			// Counters advance only on a real fetch, which keeps the next file name distinct.
			if (flag.equalsIgnoreCase("iconimg")) {
				commonclass.iconimgCounter++;
			} else if (flag.equalsIgnoreCase("thumImg")) {
				commonclass.thumimgCounter++;
			} else if (flag.equalsIgnoreCase("img")) {
				commonclass.imgCounter++;
			}
			// The failure result is cached as well: a repeat call with the same URL returns null
			// without trying again.
			lastFilepath = path;
		} else {
			path = lastFilepath;
		}

		return path;

	}

	/* Checks for the internet connectivity */

	private boolean checkInternetConnection() {
		// Needs an active network that reports itself both available and connected. On false it
		// also changes the UI, so onCreate must not continue with its setup.
		boolean check = false;

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			check = true;

		} else {

			// Replaces the main layout and shows a dialog that cannot be cancelled. Its only
			// button leaves the app.
			setContentView(R.layout.progress_screen);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			// set title
			alertDialogBuilder.setTitle("Varning");

			// set dialog message
			alertDialogBuilder
					.setMessage("Vänligen Anslut till Internet")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Finishes this activity and then opens the home screen as a
									// new task, so back does not return to this screen.
									Welcome.this.finish();

									Intent startMain = new Intent(
											Intent.ACTION_MAIN);
									startMain
											.addCategory(Intent.CATEGORY_HOME);
									startMain
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(startMain);
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

		return check;

	}

	/**
	 * Back finishes the activity directly and consumes the event. Every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		/*
		 * Clicking back button in the emulator or the phone
		 */
		case KeyEvent.KEYCODE_BACK:

			finish();
			Log.w("welcome back button", "clicked ");
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {

		super.onStop();

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// mEditor is null when onCreate skipped setup because there was no connection, so the flag
		// is saved only when the setup ran.
		if (mEditor != null) {
			// Save the current setting for updates
			mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
					mUpdatesRequested);
			mEditor.commit();
		}
		super.onPause();

	}

	/*
	 * Called when the Activity is restarted, even before it becomes visible.
	 */
	@Override
	public void onStart() {

		super.onStart();
		// connect is asynchronous: onConnected or onConnectionFailed is called later. The client
		// is null when onCreate found no network.
		if (mLocationClient != null) {
			/*
			 * Connect the client.
			 */
			mLocationClient.connect();
		}

	}

	/*
	 * Called when the Activity is resumed. Restores the saved update flag
	 * from SharedPreferences.
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {

		super.onResume();
		// Restores the saved flag if there is one; otherwise writes false so the key exists from
		// then on. mPrefs is null when onCreate skipped setup.
		if (mPrefs != null) {
			/*
			 * Get any previous setting for location updates
			 */
			if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
				mUpdatesRequested = mPrefs.getBoolean(
						"com.example.android.location.KEY_UPDATES_REQUESTED", false);

				// Otherwise, turn off location updates
			} else {
				mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
				mEditor.commit();
			}
		}

	}

	/**
	 * A DialogFragment that displays a given error dialog.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

		// Global field to contain the error dialog
		private Dialog mDialog;

		/**
		 * Default constructor. Sets the dialog field to null
		 */
		public ErrorDialogFragment() {
			// The dialog starts null. setDialog must be called before the fragment is shown,
			// because onCreateDialog returns this field.
			super();
			mDialog = null;
		}

		/**
		 * Set the dialog to display
		 * 
		 * @param dialog
		 *            An error dialog
		 */
		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		/*
		 * This method must return a Dialog to the DialogFragment.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Returns whatever setDialog stored, which is null if it was never called.
			return mDialog;
		}
	}

	/*
	 * Handle results returned to this Activity by other Activities started with
	 * startActivityForResult(). onConnectionFailed() may call
	 * startResolutionForResult() to start an Activity that handles Google Play
	 * services problems. The result of this call returns here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Choose what to do based on the request code
		switch (requestCode) {

		// If the request code matches the code sent in onConnectionFailed
		case 9000:

			// 9000 is the request code passed to startResolutionForResult in onConnectionFailed.
			// Both result branches leave the state unchanged.
			switch (resultCode) {
			// If Google Play services resolved the problem
			case Activity.RESULT_OK:

				break;

			// If any other result was returned by Google Play services
			default:

				break;
			}

			// If any other request code was received
		default:

			break;
		}
	}

	/**
	 * Check that Google Play services is available
	 */
	private boolean servicesConnected() {

		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			// Continue
			return true;
			// Google Play services was not available for some reason
		} else {
			// Builds the Play services error dialog for the result code; servicesConnected then
			// returns false so the callers skip the location calls.
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
			return false;
		}
	}

	/**
	 * Calls getLastLocation() to get the current location and stores its
	 * coordinates in CommonClass.
	 */
	public void getLocation() {

		// If Google Play Services is available
		if (servicesConnected()) {

			// Get the current location
			try {
				// getLastLocation can return null when no fix is known; the resulting exception
				// leads to the fixed default coordinates in the catch.
				Location currentLocation = mLocationClient.getLastLocation();

				String[] getLatLnt = LocationUtils.getLatLng(this,
						currentLocation).split(",");
				// Four parts are rejoined in pairs with a dot: parts 0 and 1 give latitude and
				// parts 2 and 3 give longitude. For example, "12,5,45,25" gives 12.5 and 45.25.
				// Two parts are parsed as they are, and any other count leaves the previous
				// values.
				if (getLatLnt.length == 4) {
					CommonClass.currentLatitude = Double
							.parseDouble(getLatLnt[0] + "." + getLatLnt[1]);
					CommonClass.currentLongitude = Double
							.parseDouble(getLatLnt[2] + "." + getLatLnt[3]);
				} else if (getLatLnt.length == 2) {
					CommonClass.currentLatitude = Double.parseDouble(getLatLnt[0]);
					CommonClass.currentLongitude = Double.parseDouble(getLatLnt[1]);
				}

			} catch (Exception e) {
				// Any failure (no location, unexpected format or a number that won't parse) sets
				// the same two fixed coordinates.
				CommonClass.currentLatitude = Double.parseDouble("59.3500");
				CommonClass.currentLongitude = Double.parseDouble("18.0667");
			}

		}
	}

	/**
	 * Gets the last known location if a geocoding service is available.
	 * 
	 * @param v
	 *            The view object associated with this method, in this case a
	 *            Button.
	 */
	@SuppressLint("NewApi")
	public void getAddress(View v) {

		// In Gingerbread and later, use Geocoder.isPresent() to see if a
		// geocoder is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& !Geocoder.isPresent()) {
			// No geocoder is present

			return;
		}

		// Without a geocoder the method returns early on Gingerbread and later. Otherwise the
		// location fetched here is not stored.
		if (servicesConnected()) {

			// Get the current location
			mLocationClient.getLastLocation();
		}
	}

	/**
	 * Sends a request to start location updates
	 */
	public void startUpdates() {
		// The flag is set even when Play services is unavailable, so the intent to receive updates
		// is saved in onPause and restored in onResume.
		mUpdatesRequested = true;

		if (servicesConnected()) {
			startPeriodicUpdates();
		}
	}

	/**
	 * Invoked by the "Stop Updates" button Sends a request to remove location
	 * updates request them.
	 * 
	 * @param v
	 *            The view object associated with this method, in this case a
	 *            Button.
	 */
	public void stopUpdates(View v) {
		// Clears the flag before the services check, so the stopped state is saved in onPause even
		// when the request itself cannot be sent.
		mUpdatesRequested = false;

		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// Reads the last known location once, then requests updates. startUpdates sets
		// mUpdatesRequested to true, so the branch below always runs and requestLocationUpdates is
		// called again with the same listener.
		getLocation();
		startUpdates();
		// If already requested, start periodic updates
		if (mUpdatesRequested) {
			startPeriodicUpdates();
		}

	}

	/*
	 * Called by Location Services if the connection to the location client
	 * drops because of an error.
	 */
	@Override
	public void onDisconnected() {
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		/*
		 * Google Play services can resolve some errors it detects. If the error
		 * has a resolution, try sending an Intent to start a Google Play
		 * services activity that can resolve error.
		 */
		if (connectionResult.hasResolution()) {
			// Opens Play services' resolution activity. Its result comes back to onActivityResult
			// under the same request code 9000.
			try {
				// Start an Activity that tries to resolve the error
				connectionResult
						.startResolutionForResult(
								this,
								9000);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */
			} catch (IntentSender.SendIntentException e) {
				// Log the error
				e.printStackTrace();
			}
		} else {
			// If no resolution is available, request the error dialog.
			showErrorDialog(connectionResult.getErrorCode());
		}
	}

	/**
	 * Stores the coordinates of a location update in CommonClass.
	 * 
	 * @param location
	 *            The updated location.
	 */
	@Override
	public void onLocationChanged(Location location) {

		try {
			// The first two parts are parsed before the part count is checked. In the four-part
			// case they are overwritten by the rejoined values. A single part makes index 1 throw,
			// which leads to the fallback coordinates.
			String[] getLatLnt = LocationUtils.getLatLng(this, location).split(
					",");
			CommonClass.currentLatitude = Double.parseDouble(getLatLnt[0]);
			CommonClass.currentLongitude = Double.parseDouble(getLatLnt[1]);

			if (getLatLnt.length == 4) {
				CommonClass.currentLatitude = Double.parseDouble(getLatLnt[0] + "."
						+ getLatLnt[1]);
				CommonClass.currentLongitude = Double.parseDouble(getLatLnt[2] + "."
						+ getLatLnt[3]);
			} else if (getLatLnt.length == 2) {
				CommonClass.currentLatitude = Double.parseDouble(getLatLnt[0]);
				CommonClass.currentLongitude = Double.parseDouble(getLatLnt[1]);
			}

		} catch (Exception e) {
			CommonClass.currentLatitude = Double.parseDouble("59.3500");
			CommonClass.currentLongitude = Double.parseDouble("18.0667");
		}
	}

	/**
	 * In response to a request to start updates, send a request to Location
	 * Services
	 */
	private void startPeriodicUpdates() {
		// Passes the 5000 ms / 1000 ms high-accuracy request to the client with this activity as
		// listener. It requires the client to be connected, which is why it is called from
		// onConnected.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);

	}

	/**
	 * In response to a request to stop updates, send a request to Location
	 * Services
	 */
	private void stopPeriodicUpdates() {
		// Removes this activity as a listener. Like requesting updates, it needs a connected
		// client.
		mLocationClient.removeLocationUpdates(this);
	}

	/**
	 * Gets the error dialog from Google Play services for the connection error
	 * code
	 * 
	 * @param errorCode
	 *            An error code returned from onConnectionFailed
	 */
	private void showErrorDialog(int errorCode) {

		// Get the error dialog from Google Play services
		GooglePlayServicesUtil.getErrorDialog(errorCode,
				this, 9000);
	}
}
