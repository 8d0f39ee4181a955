/*
 * Shows the child pages of the page whose id arrives in the "ListId" extra as a pull-to-refresh
 * list, with search, star toggles for push interests and a bottom tab bar of top-level pages.
 * onCreate checks the network, opens the StartPageDB database and starts a background thread that
 * refreshes the cached organisation JSON, the publish time and the star interests. A second worker
 * thread runs getChildData, which reads page JSON held in CommonClass and writes one attribute map
 * per child into Welcome.childPNode, published as Welcome.pNode "ChildPages", and sets
 * CommonClass.childPageKeys. Back on the UI thread, viewData1 calls ListValueFunction to turn
 * those maps into the LDATA row strings the adapter draws, then wires item clicks and calls
 * bottomTab. Most state is shared through static maps in Welcome and CommonClass, so getChildData
 * must finish before ListValueFunction, and ListValueFunction before the adapter is created.
 */
package se.zendatro.pingst;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity that also handles clicks on its own bottom tab views. Every tab view gets its index as
 * id, and onClick maps that id back to the entries of CommonClass.PageId and
 * CommonClass.PageTypeId built in bottomTab.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("SimpleDateFormat")
public class ListPage extends Activity implements OnClickListener {

	/**
	 * Application context, set at the end of onCreate only when a connection was found; onPause
	 * passes it to isAppSentToBackground.
	 */
	Context mCtx;
	/**
	 * Listtype of the shown page, looked up in onCreate; "11" switches to the tab layout with
	 * search field and three tab buttons.
	 */
	String listTypeValue = "0";
	/**
	 * sublistFlag is 1 when child keys point into a "Pages" object instead of "ChildPages";
	 * rssFlag is 1 when the page is a parent id without a ChildPagesSort entry, and it also
	 * enables reloading on pull-to-refresh; dataMatchFlag is 1 when the page id is one of
	 * CommonClass.parentPageIds.
	 */
	int searchDataFlag = 0, sublistFlag = 0, rssFlag = 0, dataMatchFlag = 0;
	/**
	 * Set to 1 by getChildData when the page entry has ReadOnline or ReadCalendar "1"; they decide
	 * which feed object the child entries are read from and how their keys are formed.
	 */
	int readOnlineFlag, readCalendarFlag;
	/**
	 * Raw ReadOnline and ReadCalendar values of the matched page entry, "0" until an entry with a
	 * non-empty value is found, plus the feed URLs taken from the same entry.
	 */
	String readOnline = "0", readCalendar = "0", readOnlineUrl, readCalendarUrl;

	int ROOTID_VAL, PAGEID_VAL, PAGETYPEID_VAL, TEMPLATEID;
	int ROOTID, PAGEID, PAGETYPEID, HIDDENPAGE, LISTTYPE_VAL;
	String CITY, TEASERTEXT_VAL, TEXT, LATLONG, PAGECAPTION_VAL, DATE,
			PAGECAPTION, LISTTYPE, THUMIMAGE_VAL, THUMIMAGEDATE, TEASERTEXT, THUMBNAILIMAGEURL;
	String CHILDPAGES_VAL, ISSEPERATEWEBAPP_VAL, ISPAID_VAL, FILTERKEYWORDS_VAL,
			THUMIMAGEDATE_VAL, THUMIMAGE, FONTCOLOR, OrganizationId, KEYFILTERNAME;
	String LISTTOP, LISTTOP_VAL, SHOWFILTER, SEARCHTEXTBOX, KEYFILTERNAME_VAL, KEYFILTERTYPE_VAL;
	/**
	 * Row layout code picked in getView from the three template flags, parsed to an int for the
	 * layout switch.
	 */
	String checklistvalue = null;
	/**
	 * pId holds the page id whose star state getView reads from the Star table; value holds the
	 * Star VALUE read when a star is tapped.
	 */
	String pId = null, value, udid; // used for push notifications

	// star image
	int starTestValue = 0;
	/**
	 * Result of the latest Download or Download2 call, null until a download completes with the
	 * expected size.
	 */
	String path, IMAGEURL;
	/**
	 * Set to 1 in getIsseperateGrossister when at least one page was newly read, so the collected
	 * map is stored in Welcome.sepPagesNode.
	 */
	int sepdatacheckflag = 0;
	/**
	 * GeoPos strings of the page being read; nor_geo_pos is "" when the entry has no usable
	 * position, which keeps it out of CommonClass.pagenameArray.
	 */
	String sep_geo_pos, nor_geo_pos;
	ImageButton Homeimg_but;

	Drawable Backgroundimg, Icon_img, Middle_img, Home_img;
	LinearLayout MainLayout, BottomLayout;
	/**
	 * Length of the search text; above 0 the rows map to searchArray, at 0 they map to
	 * captionvalue.
	 */
	int textlength = 0;
	/**
	 * flagtwo turns 1 inside getChildData so the polling loop in onCreate does not call it again;
	 * rootMap turns 1 when a new child map was stored and makes getChildData republish
	 * Welcome.childPNode.
	 */
	int iconimgCounter = 1, flag = 0, flagtwo = 0, rootMap = 0;
	/**
	 * thumnail, date and teaserText are "0"/"1" flags from the list's layout template; getView
	 * combines them to choose the row layout and ListValueFunction uses date to sort newest first.
	 */
	String MiddleBG, thumnail, date, teaserText, ChildDatas, listcaption;
	String thumbimage, listtesertxt, listdate, listimageurl, listurl, showfilter_value, searchtextbox_value, Pageid_value, ispaid_value;
	/**
	 * KeyFiltername and the show/search values are read from the shown page's entry at the end of
	 * getChildData; extraButTxt is the share button label.
	 */
	String result, KeyFiltername, extraButId, extraButTxt, id, rootId;
	/**
	 * Listimageicon holds thumbnail file paths in child key order; getView reads it by row
	 * position.
	 */
	String[] Listimageicon, lev_captionvalue;
	/**
	 * LDATA is the row array the adapter shows, each row "first~caption~third"; LDATA_COPY keeps
	 * the full list while a search replaces LDATA; sa is the split of the row being drawn.
	 */
	String[] LDATA, LDATA_COPY, LDATA1, sa, sa2;
	Bundle bundle, webId;
	TextView narmastetxt;
	ListView mainListView, childlistView;
	private static Drawable DListiconimageURL;
	Drawable DListtopimageURL, DListimageURL, subListimageURL;
	String subTitleImage, sublistimageurl;
	LinearLayout linearlayoutThree;
	RelativeLayout linearlayoutone;
	WebView webview;
	TextView tv;
	EditText search_txt;
	/**
	 * One-entry download cache shared by Download, Download2 and DownloadIssep: when a call asks
	 * for the same URL as the previous call, lastFilepath is returned without any network access.
	 */
	String lastUrl = "0";
	String lastFilepath = "0";
	private PullToRefreshListViewSampleAdapter adapter;
	PullToRefreshListView listView;
	RelativeLayout topLayout;
	public static HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>> sepParentPagesNode = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>>();
	/**
	 * Attribute map of the child page currently being read in getChildData; each finished map is
	 * put into Welcome.childPNode under "P" plus its key.
	 */
	public static HashMap<String, String> subChildPNode;

	/**
	 * StartPageDB database; its Star table holds one row per starred page id with VALUE "0" or
	 * "1", and StartPage/StartpageDetails are read in onRestart.
	 */
	private SQLiteDatabase db;
	private TelephonyManager tManager;

	/**
	 * Row strings built by ListValueFunction; index 1 after splitting on "~" is the caption that
	 * item clicks and star taps use to find the page.
	 */
	List<String> captionvalue = new ArrayList<String>();
	List<String> city = new ArrayList<String>();
	List<String> pageidvalue = new ArrayList<String>();
	List<String> listiconimg = new ArrayList<String>();
	ArrayList<String> parentPageIds = new ArrayList<String>();

	/**
	 * Bottom tab views, indexed the same as CommonClass.PageId; each view's id is its index.
	 */
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	ArrayList<String> Newslist = new ArrayList<String>();
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	ArrayList<String> captiondate = new ArrayList<String>();
	ArrayList<String> subApp = new ArrayList<String>();
	/**
	 * Rows of LDATA_COPY that match the current search text, filled by setSearchResult.
	 */
	private ArrayList<String> array_sort = new ArrayList<String>();

	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private int progressBarPreStatus = 0;
	private Handler progressBarHandler = new Handler();

	/**
	 * i is left by bottomTab at the number of tabs built from pages, and onClick uses it as the
	 * loop bound; check is 1 for up to five top pages and 2 for more, where a fifth "Mer" tab is
	 * added.
	 */
	int screenWidth, screenHeight, i, check, listFlag;
	ArrayList<String> aktuelistdate = new ArrayList<String>();
	ArrayList<String> aktuelistcaption = new ArrayList<String>();
	ArrayList<String> aktuelistimage = new ArrayList<String>();
	ArrayList<String> pageidCollection = new ArrayList<String>();
	Welcome welcome = new Welcome();
	boolean isLock = false;

	/**
	 * Instance whose fields hold the alternate start page details loaded in onRestart.
	 */
	CommonClass commonclass = new CommonClass();
	/**
	 * Captions of the search matches, in the same order as LDATA while a search is active, so a
	 * clicked position finds its caption here.
	 */
	ArrayList<String> searchArray = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen in stages: sets the layout and sizes the top strip, starts the cache
		// refresh thread, looks up the list type, shows a spinner and polls getChildData on a
		// worker thread, then finishes the layout on the UI thread. Nothing but the layout happens
		// without a connection, because checkInternetConnection then shows its dialog instead.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listpage);

		// Without a network the database stays closed and no data is loaded; onRestart opens the
		// database itself when it finds it null.
		if (checkInternetConnection() == true) {
			db = openOrCreateDatabase("StartPageDB", android.content.Context.MODE_PRIVATE, null);

			bundle = getIntent().getExtras();
			Display display = getWindowManager().getDefaultDisplay();
			// The screen size sizes the top strip at one ninth of the height here and the bottom
			// tabs in bottomTab.
			screenWidth = display.getWidth(); // deprecated
			screenHeight = display.getHeight(); // deprecated
			topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
			ViewGroup.LayoutParams LinearParams = new LinearLayout.LayoutParams(
					screenWidth, screenHeight / 9);
			topLayout.setLayoutParams(LinearParams);

			Thread backgJob;

			// The background job has two parts. Only the first time in a process
			// (otherjsoncallCheck 0) does it download the organisation JSON and the publish time
			// into private files; every time it asks the push service for the user's interests and
			// copies them into the Star table.
			backgJob = new Thread(new Runnable() {
				@Override
				public void run() {
					if (CommonClass.otherjsoncallCheck == 0) {
						// The check flag is set before the request starts, so later ListPage
						// instances skip this part even if the download below fails.
						CommonClass.otherjsoncallCheck = 1;
						try {
							String url = "http://www.cms-host.example/ipromotionnew/jsoncompression.aspx";
							String json_value = "other_296";
							String result = null;
							HttpClient httpclient = new DefaultHttpClient();
							HttpResponse response = null;
							// The organisation JSON is fetched with a form-encoded POST whose
							// single field "json" names the data set.
							HttpPost httpPOST = new HttpPost(url);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("json", json_value));
							try {
								httpPOST.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							} catch (UnsupportedEncodingException e) {
							}
							try {
								response = httpclient.execute(httpPOST);
							} catch (IOException e) {
							}
							GZIPInputStream stream = null;
							// The body is gzip compressed. When execute failed, response is null
							// and getEntity throws a NullPointerException, which only the outer
							// catch handles, so the file write below is skipped and an earlier
							// file is left as it was.
							try {
								stream = new GZIPInputStream(new BufferedInputStream(response.getEntity().getContent()));
							} catch (IllegalStateException | IOException e) {
							}
							if (stream != null) {
								Writer writer = new StringWriter();

								char[] buffer = new char[1024];

								Reader reader = new BufferedReader(
										new InputStreamReader(stream, "UTF-8"));
								int n;
								while ((n = reader.read(buffer)) != -1) {
									writer.write(buffer, 0, n);
								}
								stream.close();

								result = writer.toString();
							}
							try {
								// The decompressed JSON is kept in the private file
								// OtherJson_Pingst so the step below can parse it.
								OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("OtherJson_Pingst", Context.MODE_PRIVATE));
								outputStreamWriter.write(result);
								outputStreamWriter.close();
							} catch (IOException iex) {
							}
						} catch (Exception ex) {
						}
						// Parses the stored file into CommonClass.other_subObject, the
						// "Organisation" object under "DocumentElement"; getChildData reads its
						// "Pages" for pages outside ChildPagesSort. A file from an earlier run is
						// parsed when this run's download did not reach the write.
						try {
							String receiveString = "";
							StringBuilder stringBuilder = new StringBuilder();
							FileInputStream inputStream = openFileInput("OtherJson_Pingst");
							if (inputStream != null) {
								InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
								BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
								while ((receiveString = bufferedReader.readLine()) != null) {
									stringBuilder.append(receiveString);
								}
								inputStream.close();
								String ret = stringBuilder.toString();

								JSONObject mainObject = new JSONObject(ret);
								JSONObject contentObject = mainObject.getJSONObject("DocumentElement");
								CommonClass.other_subObject = contentObject.getJSONObject("Organisation");
							}
						} catch (Exception ex) {
						}

						// pt stays "" when the publish time request fails, and that empty string
						// is still written; onRestart later reads this file as the value before
						// its own fetch.
						String pt = "";
						try {
							String url = "http://www.cms-host.example/ipromotionnew/json/pt_296.json";
							String EcodedURL = url.replaceAll(" ", "%20");
							String jsontext = null;
							URL uril = new URL(EcodedURL);
							HttpURLConnection con = (HttpURLConnection) uril.openConnection();
							InputStream is = con.getInputStream();
							if (is != null) {
								Writer writer = new StringWriter();
								char[] buffer = new char[1024];
								Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
								int n;
								while ((n = reader.read(buffer)) != -1) {
									writer.write(buffer, 0, n);
								}
								is.close();

								jsontext = writer.toString();
							}
							pt = jsontext;
						} catch (Exception ex) {
						}
						try {
							OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
							outputStreamWriter.write(pt);
							outputStreamWriter.close();
						} catch (IOException iex) {
						}
					}
					try {
						// Interest list for the device id; a "response" of "1" means the
						// "interests" object carries one value per star id.
						String url = "http://www.push-host.example/apns/user-interest-list.php?udid=" + CommonClass.udid + "&appid=296&device_type=android";
						String EcodedURL = url.replaceAll(" ", "%20");
						String jsontext = null;
						URL uril = new URL(EcodedURL);
						HttpURLConnection con = (HttpURLConnection) uril.openConnection();
						InputStream is = con.getInputStream();
						if (is != null) {
							Writer writer = new StringWriter();

							char[] buffer = new char[1024];

							Reader reader = new BufferedReader(
									new InputStreamReader(is, "UTF-8"));
							int n;
							while ((n = reader.read(buffer)) != -1) {
								writer.write(buffer, 0, n);
							}
							is.close();

							jsontext = writer.toString();
						}

						JSONObject mainObject = new JSONObject(jsontext);
						JSONObject contentObject = mainObject.getJSONObject("interests");
						String response = contentObject.getString("response");
						// A response of "0" leaves the Star table unchanged.
						if (response.equalsIgnoreCase("0")) {
						} else if (response.equalsIgnoreCase("1")) {
							// Only ids already in CommonClass.stararray are copied, and an update
							// whose ID has no row changes nothing; getChildData inserts the
							// missing rows with VALUE "0".
							for (int i = 0; i < CommonClass.stararray.size(); i++) {
								try {
									String val = contentObject.getString(CommonClass.stararray.get(i));
									ContentValues values = new ContentValues();
									values.put("VALUE", val);
									db.update("Star", values, "ID=?", new String[] { String.valueOf(CommonClass.stararray.get(i)) });
								} catch (Exception ex) {
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			});
			backgJob.start();

			// Finds the Listtype of the shown page by walking keys Pages1, Pages2, … of
			// Welcome.pagesNode. For example, if Pages3 has the PageId from "ListId",
			// listTypeValue becomes its Listtype and the scan stops.
			int i = 1;
			try {
				while (i <= Welcome.pagesNode.get("Pages").size()) {
					try {
						if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(bundle.getString("ListId"))) {
							listTypeValue = Welcome.pagesNode.get("Pages").get("Pages" + i).get("Listtype");
							break;
						}
					} catch (Exception ex) {
					}
					i++;
				}
			} catch (Exception ex) {
				// A missing page tree makes get("Pages") return null, the size call throws, and
				// the process ends here.
				System.exit(0);
			}

			// The spinner can't be cancelled or touched away; it stays until the UI runnable of
			// the worker thread below dismisses it.
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Hämtar innehåll...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setCanceledOnTouchOutside(false);
			progressBar.show();

			// The worker loads the child pages off the UI thread and then hands layout work to the
			// UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					flag = 1;
					// getChildData returns 1 whenever it returns, so the body runs once; it also
					// sets flagtwo to 1, which would keep a further pass from calling it again.
					while (progressBarStatus < 1) {
						if (flagtwo == 0) {
							progressBarPreStatus = 1;
							if (progressBarPreStatus == 1) {
								progressBarStatus = getChildData("");
							}
						}
					}

					// Views may only be changed on the main thread, so the layout steps run
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							// Pageid_value marks the selected bottom tab in bottomTab and keeps
							// onClick from reopening the current page.
							Pageid_value = bundle.getString("ListId");
							// Listtype "11" replaces the layout with tablistpage. linearlayoutone,
							// linearlayoutThree, search_txt and narmastetxt are only looked up in
							// this branch, and viewData1 relies on them for list 33792 and for the
							// search box.
							if (listTypeValue.equalsIgnoreCase("11")) {
								progressBar.dismiss();
								setContentView(R.layout.tablistpage);
								topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
								ViewGroup.LayoutParams LinearParams = new LinearLayout.LayoutParams(
										screenWidth, screenHeight / 9);
								topLayout.setLayoutParams(LinearParams);

								linearlayoutone = (RelativeLayout) findViewById(R.id.linearLayout1);
								linearlayoutThree = (LinearLayout) findViewById(R.id.linearLayout3);
								ImageView searchIcon = (ImageView) findViewById(R.id.searchicon);
								searchIcon.bringToFront();
								ImageView clearIcon = (ImageView) findViewById(R.id.clearicon);
								clearIcon.bringToFront();
								search_txt = (EditText) findViewById(R.id.searchtxt);
								search_txt.setVisibility(View.VISIBLE);
								narmastetxt = (TextView) findViewById(R.id.narmastetxt);

								clearIcon.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Clearing the field restores the full row list saved in
										// LDATA_COPY and redraws it.
										search_txt.setText("");
										LDATA = LDATA_COPY;
										adapter.notifyDataSetChanged();
									}
								});

								final Button firstBut = (Button) findViewById(R.id.firstButton);
								final Button secondBut = (Button) findViewById(R.id.secondButton);
								final Button thirdBut = (Button) findViewById(R.id.thirdButton);
								try {
									// The "flagValue" extra selects the highlighted tab; without
									// the extra getString returns null, the call throws and the
									// tabs keep their layout defaults.
									if (bundle.getString("flagValue").equalsIgnoreCase("narmaste")) {
										firstBut.setBackgroundResource(R.drawable.selected_tab);
										secondBut.setBackgroundResource(R.drawable.unselected_tab);
										thirdBut.setBackgroundResource(R.drawable.unselected_tab);
									} else if (bundle.getString("flagValue").equalsIgnoreCase("lista")) {
										firstBut.setBackgroundResource(R.drawable.unselected_tab);
										secondBut.setBackgroundResource(R.drawable.unselected_tab);
										thirdBut.setBackgroundResource(R.drawable.selected_tab);
									}
								} catch (Exception ex) {
								}
								// The second tab opens TabListPage for the same list with its map
								// flag set.
								secondBut.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent2 = new Intent(ListPage.this, TabListPage.class);
										Bundle bundle = new Bundle();
										bundle.putString("kartaflag", "displaykarta");
										bundle.putString("ListId", ListPage.this.bundle.getString("ListId"));
										intent2.putExtras(bundle);
										startActivity(intent2);
									}
								});
								// The first tab highlights itself and opens FiveNarmaste for the
								// same list id.
								firstBut.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										firstBut.setBackgroundResource(R.drawable.selected_tab);
										secondBut.setBackgroundResource(R.drawable.unselected_tab);
										thirdBut.setBackgroundResource(R.drawable.unselected_tab);
										String temp = ListPage.this.bundle.getString("ListId");
										Intent intent2 = new Intent(ListPage.this, FiveNarmaste.class);
										Bundle bundle = new Bundle();
										bundle.putString("ListId", temp);
										intent2.putExtras(bundle);
										startActivity(intent2);
									}
								});
							} else {
								progressBar.dismiss();
							}
							// With flagValue "loadKartaDetails" this activity forwards its own
							// extras, map flag added, to TabListPage and finishes; with any other
							// value, or no extra at all (the null call throws), the list is built
							// by viewData1.
							try {
								if (bundle.getString("flagValue").equalsIgnoreCase("loadKartaDetails")) {
									Intent intent2 = new Intent(ListPage.this, TabListPage.class);
									ListPage.this.bundle.putString("ListId", ListPage.this.bundle.getString("ListId"));
									ListPage.this.bundle.putString("kartaflag", "displayKarta");
									intent2.putExtras(ListPage.this.bundle);
									finish();
									startActivity(intent2);
								} else {
									viewData1();
								}
							} catch (Exception ex) {
								viewData1();
							}
						}
					});
				}
			}).start();
			// Set only after the connection check passed, as onPause expects a context here.
			mCtx = getApplicationContext();
		}
	}

	/**
	 * Reads the child pages of page id data ("ListId" when data is empty) into Welcome.childPNode
	 * and sets CommonClass.childPageKeys. The key list comes from ChildPagesSort when data is a
	 * parent id with a sort entry; otherwise from the read-online feed, the calendar feed or the
	 * start object's "Pages" by RootId; and otherwise from other_subObject's "Pages" by RootId.
	 * Pages already stored are skipped. It then reads filter and search settings of data itself
	 * and makes sure each star id has a Star row. It returns 1, which ends the polling loop in
	 * onCreate.
	 */
	public int getChildData(String data) {
		try {
			if (data.equalsIgnoreCase("")) {
				data = bundle.getString("ListId");
			}
		} catch (Exception ex) {
		}
		try {
			// The layout template is "thumb~date~teaser"; for example "1~0~0" gives thumnail "1",
			// date "0", teaserText "0", which getView turns into layout 2. A missing template
			// (null split throws) falls back to 0, 0, 1, which getView turns into layout 5.
			String[] ListAttrs = CommonClass.layoutTemplate.get(
					bundle.getString("ListId")).split("~");
			thumnail = ListAttrs[0];
			date = ListAttrs[1];
			teaserText = ListAttrs[2];
		} catch (Exception ex) {
			thumnail = "0";
			date = "0";
			teaserText = "1";
		}
		// specialFlag is 0 for ordinary pages; the read-online branch sets it to 1 and the
		// calendar branch to 2.
		flagtwo = 1;
		CommonClass.specialFlag = 0;

		try {
			// remove duplicate parent ids
			try {
				// The set removes duplicate parent ids; the list is refilled in the set's
				// iteration order, not the original order.
				Set<String> hs = new HashSet<>();
				hs.addAll(CommonClass.parentPageIds);
				CommonClass.parentPageIds.clear();
				CommonClass.parentPageIds.addAll(hs);
			} catch (Exception ex) {
				System.exit(0);
			}

			// ChildPagesSort maps "P" plus a parent id to a comma-separated list of child keys,
			// e.g. "101,102,103".
			JSONObject PageObject = CommonClass.start_subObject.getJSONObject("ChildPagesSort");
			for (int j = 0; j < CommonClass.parentPageIds.size(); j++) {
				try {
					// Only a data value equal to a parent id takes this path; when the sort entry
					// exists, ChildDatas gets its key list and the loop stops.
					if (data.equalsIgnoreCase(CommonClass.parentPageIds.get(j))) {
						dataMatchFlag = 1;
						try {
							ChildDatas = PageObject.getString("P" + CommonClass.parentPageIds.get(j));
							break;
						} catch (Exception ex) {
							// not a sorted child page: look for a read online or calendar page
							sublistFlag = 1;
							rssFlag = 1;
							JSONObject mainPageObject = CommonClass.start_subObject.getJSONObject("Pages");
							String datas = "";
							for (int k = 1; k <= mainPageObject.length(); k++) {
								try {
									JSONObject pagesObj = mainPageObject.getJSONObject("Pages" + k);
									if (pagesObj.has("ID") && !pagesObj.getString("ID").equalsIgnoreCase("")
											&& data.equalsIgnoreCase(pagesObj.getString("ID"))) {
										// Only the entry whose ID equals data is checked for
										// ReadOnline and ReadCalendar; other entries can still
										// match below through their RootId.
										if (pagesObj.has("ReadOnline")
												&& !pagesObj.getString("ReadOnline").equalsIgnoreCase("")) {
											readOnline = pagesObj.getString("ReadOnline");
										}
										// Read-online pages take their children from a feed: the
										// cached copy in CommonClass.readOnlineMap when it parses,
										// otherwise a fresh download. datas lists every "Page<m>"
										// key present in the feed's "Pages".
										if (readOnline.equalsIgnoreCase("1")) {
											CommonClass.specialFlag = 1;
											readOnlineFlag = 1;
											if (pagesObj.has("ReadOnlineURL")
													&& !pagesObj.getString("ReadOnlineURL").equalsIgnoreCase("")) {
												readOnlineUrl = pagesObj.getString("ReadOnlineURL");
												String url = readOnlineUrl;
												if (pagesObj.has("ID")
														&& !pagesObj.getString("ID").equalsIgnoreCase("")) {
													try {
														// use the cached feed when there is one
														String ret = CommonClass.readOnlineMap.get("ReadOnlineJson_" + pagesObj.getString("ID"));
														// With no cached entry, ret is null, the JSONObject
														// constructor throws, and the catch below downloads
														// the feed.
														CommonClass.readOnlineObject = new JSONObject(ret);

														JSONObject PageObjects = CommonClass.readOnlineObject.getJSONObject("Pages");
														// Keys are probed for m from 1 to the number of
														// keys; a feed holding Page1, Page2 and Page3 yields
														// "Page1,Page2,Page3,".
														for (int m = 1; m <= PageObjects.length(); m++) {
															try {
																PageObjects.getJSONObject("Page" + m);
																datas = datas + "Page" + m + ",";
															} catch (Exception ex2) {
																System.out.println("exception check 1 " + ex);
															}
														}
													} catch (Exception ex1) {
														// "?pageid=<id>" is appended only when the URL does
														// not already end with "?"; a URL ending in "?" is
														// requested as it is.
														String getUrl = url;
														String result = null;
														try {
															if (!getUrl.endsWith("?")) {
																getUrl += "?";

																List<NameValuePair> params = new LinkedList<NameValuePair>();
																params.add(new BasicNameValuePair("pageid",
																		pagesObj.getString("ID")));
																String paramString = URLEncodedUtils
																		.format(params, "utf-8");
																getUrl += paramString;
															}
															URL uril = new URL(getUrl.replace(" ", "%20"));
															HttpURLConnection urlConnection = (HttpURLConnection) uril.openConnection();
															urlConnection.setRequestMethod("GET");
															urlConnection.connect();
															InputStream is = urlConnection.getInputStream();
															if (is != null) {
																Writer writer = new StringWriter();

																char[] buffer = new char[1024];
																Reader reader = new BufferedReader(
																		new InputStreamReader(is, "UTF-8"));
																int n;
																while ((n = reader.read(buffer)) != -1) {
																	writer.write(buffer, 0, n);
																}
																is.close();

																result = writer.toString();
															}
														} catch (MalformedURLException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
														// The downloaded text is cached under
														// "ReadOnlineJson_" plus the page id, the key the
														// lookup above and the pull-to-refresh handler in
														// viewData1 use.
														CommonClass.readOnlineMap.put("ReadOnlineJson_" + pagesObj.getString("ID"), result);
														String ret = CommonClass.readOnlineMap.get("ReadOnlineJson_" + pagesObj.getString("ID"));
														CommonClass.readOnlineObject = new JSONObject(ret);

														JSONObject PageObjects = CommonClass.readOnlineObject.getJSONObject("Pages");
														for (int m = 1; m <= PageObjects.length(); m++) {
															try {
																PageObjects.getJSONObject("Page" + m);
																datas = datas + "Page" + m + ",";
															} catch (Exception ex2) {
																System.out.println("exception check 2 " + ex);
															}
														}
													}
												}
											}
											// Once the read-online page is handled, the scan of
											// "Pages" ends, so no RootId children are added for
											// it.
											break;
										}

										if (pagesObj.has("ReadCalendar")
												&& !pagesObj.getString("ReadCalendar").equalsIgnoreCase("")) {
											readCalendar = pagesObj.getString("ReadCalendar");
										}
										// Calendar pages take their children from the calendar
										// feed, and the entries found are "Event<m>" keys of its
										// "EventList".
										if (readCalendar.equalsIgnoreCase("1")) {
											CommonClass.specialFlag = 2;
											this.readCalendarFlag = 1;
											if (pagesObj.has("CalendarURL")
													&& !pagesObj.getString("CalendarURL").equalsIgnoreCase("")) {
												readCalendarUrl = pagesObj.getString("CalendarURL");
												try {
													String url1 = readCalendarUrl;
													if (pagesObj.has("ID")
															&& !pagesObj.getString("ID").equalsIgnoreCase("")) {
														// One task fetches the calendar for the URL and page
														// id and another reads it; AsyncTask's default
														// serial executor runs the reading task only after
														// the fetching one, and get() blocks this worker
														// thread until the text arrives.
														new CreatingReadCalendarFile()
																.execute(url1, pagesObj.getString("ID"));

														AsyncTask<String, Void, String> ReadCalendarValue = new ReadingReadCalendarFile()
																.execute();
														CommonClass.readCalendarObject = new JSONObject(
																ReadCalendarValue.get());

														JSONObject eventObject = CommonClass.readCalendarObject
																.getJSONObject("EventList");
														for (int m = 1; m <= eventObject.length(); m++) {
															try {
																eventObject.getJSONObject("Event" + m);
																datas = datas + "Event" + m + ",";
															} catch (Exception ex2) {
															}
														}
													}
												} catch (Exception ex1) {
												}
											}
											break;
										}
									}
									// While readOnline is still "0", each entry whose RootId
									// equals data is a child; if Pages7 and Pages9 have that
									// RootId, datas becomes "Pages7,Pages9,".
									if (readOnline.equalsIgnoreCase("0")
											&& pagesObj.has("RootId")
											&& !pagesObj.getString("RootId").equalsIgnoreCase("")
											&& data.equalsIgnoreCase(pagesObj.getString("RootId"))) {
										datas = datas + "Pages" + k + ",";
									}
									// This runs for every scanned entry, so specialFlag stays 0
									// unless a read-online or calendar page set its flag.
									if (readOnline.equalsIgnoreCase("0") && readCalendar.equalsIgnoreCase("0")) {
										CommonClass.specialFlag = 0;
									}
								} catch (Exception exk) {
								}
							}
							// Strips the trailing comma. With nothing collected, substring(0, -1)
							// throws; the exception leaves this catch block for the catch below,
							// which repeats the RootId search in other_subObject's "Pages".
							ChildDatas = datas.substring(0, datas.length() - 1);
							break;
						}
					}
				} catch (Exception ex) {
					// Fallback when the start-object search failed: children are the entries of
					// other_subObject's "Pages" whose RootId equals data. If that also finds
					// nothing, the substring call throws out of the loop to the method's outer
					// catch, and no child maps are built.
					sublistFlag = 1;

					JSONObject mainPageObject = CommonClass.other_subObject.getJSONObject("Pages");
					String datas = "";
					for (int k = 1; k <= mainPageObject.length(); k++) {
						try {
							JSONObject pagesObj = mainPageObject.getJSONObject("Pages" + k);
							if (pagesObj.has("RootId")
									&& !pagesObj.getString("RootId").equalsIgnoreCase("")
									&& data.equalsIgnoreCase(pagesObj.getString("RootId"))) {
								datas = datas + "Pages" + k + ",";
							}
						} catch (Exception ex1) {
						}
					}
					ChildDatas = datas.substring(0, datas.length() - 1);
				}
			}

			// A data value that is no parent id takes its children from other_subObject by RootId;
			// for example a single match in Pages4 gives ChildDatas "Pages4".
			if (dataMatchFlag == 0) {
				sublistFlag = 1;

				JSONObject mainPageObject = CommonClass.other_subObject.getJSONObject("Pages");
				String datas = "";
				for (int k = 1; k <= mainPageObject.length(); k++) {
					try {
						JSONObject pagesObj = mainPageObject.getJSONObject("Pages" + k);
						if (pagesObj.has("RootId")
								&& !pagesObj.getString("RootId").equalsIgnoreCase("")
								&& data.equalsIgnoreCase(pagesObj.getString("RootId"))) {
							datas = datas + "Pages" + k + ",";
						}
					} catch (Exception ex) {
					}
				}
				ChildDatas = datas.substring(0, datas.length() - 1);
			}

			// Read-online keys are prefixed with data and a space: data "500" and ChildDatas
			// "Page1,Page2" give keys "500 Page1" and "500 Page2". The prefix keeps different
			// feeds apart in childPNode and lets pull-to-refresh remove one list's entries.
			if (readOnlineFlag == 1) {
				String[] values = ChildDatas.split(",");
				String child = "";
				for (int j = 0; j < values.length; j++) {
					child = child + data + " " + values[j] + ",";
				}
				CommonClass.childPageKeys = child.split(",");
			} else {
				CommonClass.childPageKeys = ChildDatas.split(",");
			}
			JSONObject listaPageObject = null;

			// Chooses the object the keys index into: "ChildPages" of the start object for sorted
			// children, the read-online feed or the start "Pages" when rssFlag is set, otherwise
			// other_subObject's "Pages". A calendar page overrides all of these with its
			// "EventList".
			if (sublistFlag == 1) {
				if (rssFlag == 1) {
					if (readOnlineFlag == 1) {
						listaPageObject = CommonClass.readOnlineObject
								.getJSONObject("Pages");
					} else if (readOnlineFlag == 0) {
						listaPageObject = CommonClass.start_subObject
								.getJSONObject("Pages");
					}
				} else {
					listaPageObject = CommonClass.other_subObject
							.getJSONObject("Pages");
				}
			} else if (sublistFlag == 0) {
				listaPageObject = CommonClass.start_subObject
						.getJSONObject("ChildPages");
			}

			if (this.readCalendarFlag == 1) {
				listaPageObject = CommonClass.readCalendarObject
						.getJSONObject("EventList");
			}

			for (int i = 0; i < Math.round(CommonClass.childPageKeys.length); i++) {
				try {
					// A fresh map for each key, as the filled map is stored by reference in
					// Welcome.childPNode.
					subChildPNode = new HashMap<String, String>();
					JSONObject SubPageObject = null;
					if (sublistFlag == 1) {
						try {
							if (readOnlineFlag == 1) {
								// entries are "<rootId> <Page key>"
								SubPageObject = listaPageObject
										.getJSONObject(CommonClass.childPageKeys[i].split(" ")[1]);
							} else {
								SubPageObject = listaPageObject.getJSONObject(CommonClass.childPageKeys[i]);
							}

							// Feed entries carry "PageId", start and other entries carry "ID"; a
							// missing value is stored as "0". Ids from "Pages" objects are also
							// appended to CommonClass.pageidArray, duplicates included.
							if (readOnlineFlag == 1) {
								if (SubPageObject.has("PageId") && !SubPageObject.getString("PageId").equalsIgnoreCase("")) {
									subChildPNode.put("PageId", SubPageObject.getString("PageId"));
								} else {
									subChildPNode.put("PageId", "0");
								}
							} else if (readOnlineFlag == 0) {
								if (SubPageObject.has("ID") && !SubPageObject.getString("ID").equalsIgnoreCase("")) {
									subChildPNode.put("PageId", SubPageObject.getString("ID"));
									CommonClass.pageidArray.add(SubPageObject.getString("ID"));
								} else {
									subChildPNode.put("PageId", "0");
									CommonClass.pageidArray.add("0");
								}
							}
						} catch (Exception ex) {
						}
					} else if (sublistFlag == 0) {
						// Sorted child keys are plain numbers and their entries live under "P"
						// plus the key.
						SubPageObject = listaPageObject.getJSONObject("P"
								+ CommonClass.childPageKeys[i]);
						if (SubPageObject.has("PageId")
								&& !SubPageObject.getString("PageId")
										.equalsIgnoreCase("")) {
							subChildPNode.put("PageId",
									SubPageObject.getString("PageId"));
							CommonClass.pageidArray.add(SubPageObject
									.getString("PageId"));
						} else {
							subChildPNode.put("PageId", "0");
							CommonClass.pageidArray.add("0");
						}
					}

					// Calendar entries are looked up again by the plain "Event<m>" key.
					if (this.readCalendarFlag == 1) {
						try {
							SubPageObject = listaPageObject.getJSONObject(CommonClass.childPageKeys[i]);
						} catch (Exception ex) {
						}
					}

					try {
						// only pages not stored yet are read
						Welcome.pNode.get("ChildPages")
								.get(new StringBuilder().append("P")
										.append(CommonClass.childPageKeys[i]).toString())
								.get("PageId");
					} catch (Exception ex) {
						// rootMap tells the end of the method to republish childPNode.
						rootMap = 1;
						// Feed and calendar entries get data as RootId because ListValueFunction
						// keeps only rows whose RootId equals the list id.
						if (readOnlineFlag == 1 || this.readCalendarFlag == 1) {
							subChildPNode.put("RootId", data);
						} else if (readOnlineFlag == 0) {
							if (SubPageObject.has("RootId")
									&& !SubPageObject.getString("RootId")
											.equalsIgnoreCase("")) {
								subChildPNode.put("RootId",
										SubPageObject.getString("RootId"));
							} else {
								subChildPNode.put("RootId", "0");
							}
						}

						// Calendar events use Title and Url in place of PageCaption.
						if (this.readCalendarFlag == 1) {
							if (SubPageObject.has("Title")
									&& !SubPageObject.getString("Title")
											.equalsIgnoreCase("")) {
								subChildPNode.put("PageCaption",
										SubPageObject.getString("Title"));
							} else {
								subChildPNode.put("PageCaption", "0");
							}

							if (SubPageObject.has("Url")
									&& !SubPageObject.getString("Url")
											.equalsIgnoreCase("")) {
								subChildPNode.put("Url",
										SubPageObject.getString("Url"));
							} else {
								subChildPNode.put("Url", "0");
							}
						} else if (this.readCalendarFlag == 0) {
							if (SubPageObject.has("PageCaption")
									&& !SubPageObject.getString("PageCaption")
											.equalsIgnoreCase("")) {
								subChildPNode.put("PageCaption",
										SubPageObject.getString("PageCaption"));
							} else {
								subChildPNode.put("PageCaption", "0");
							}
						}

						if (SubPageObject.has("Date")
								&& !SubPageObject.getString("Date")
										.equalsIgnoreCase("")) {
							subChildPNode.put("Date",
									SubPageObject.getString("Date"));
						} else {
							subChildPNode.put("Date", "0");
						}

						// Feed and calendar entries are typed "6", which the item click opens with
						// SubPageDetails.
						if (readOnlineFlag == 1 || this.readCalendarFlag == 1) {
							subChildPNode.put("PageTypeId", "6");
						} else if (readOnlineFlag == 0) {
							if (SubPageObject.has("PageTypeId")
									&& !SubPageObject.getString("PageTypeId")
											.equalsIgnoreCase("")) {
								subChildPNode.put("PageTypeId",
										SubPageObject.getString("PageTypeId"));
							} else {
								subChildPNode.put("PageTypeId", "0");
							}
						}

						if (SubPageObject.has("ThumImage")
								&& !SubPageObject.getString("ThumImage")
										.equalsIgnoreCase("")) {
							if (!SubPageObject.getString("ThumImage").toString()
									.contains("ftp://")) {
								subChildPNode
										.put("ThumImage",
												Download(
														SubPageObject
																.getString("ThumImage"),
														"listpage_thumimg"
																+ CommonClass.thumimgCounter
																+ ".png",
														"thumImg"));
							} else {
								subChildPNode.put("ThumImage", "0");
							}
						} else {
							subChildPNode.put("ThumImage", "0");
						}

						if (SubPageObject.has("Listtype")
								&& !SubPageObject.getString("Listtype")
										.equalsIgnoreCase("")) {
							subChildPNode.put("Listtype",
									SubPageObject.getString("Listtype"));
						} else {
							subChildPNode.put("Listtype", "0");
						}

						// GeoPos is "lat,lon"; for example "59.3,18.0" stores Latitude "59.3" and
						// Longitude "18.0". A value with nothing after the comma, such as "59.3,",
						// splits into one element, geo_position[1] throws, and the entry is not
						// stored.
						if (SubPageObject.has("GeoPos")
								&& !(SubPageObject.getString("GeoPos")
										.equalsIgnoreCase(","))
								&& !SubPageObject.getString("GeoPos")
										.equalsIgnoreCase("")) {
							try {
								nor_geo_pos = SubPageObject
										.getString("GeoPos");
							} catch (Exception eg) {
								nor_geo_pos = "0,0";
							}
							String[] geo_position = nor_geo_pos.split(",");
							String lat_val, lon_val;
							if (!geo_position[0].equalsIgnoreCase("")) {
								lat_val = geo_position[0];
							} else {
								lat_val = "0";
							}
							if (!geo_position[1].equalsIgnoreCase("")) {
								lon_val = geo_position[1];
							} else {
								lon_val = "0";
							}
							try {
								if ((!lat_val.equalsIgnoreCase(""))
										&& (!lon_val.equalsIgnoreCase(""))) {
									subChildPNode.put("Latitude", lat_val);
									subChildPNode.put("Longitude", lon_val);
								}
							} catch (Exception es) {
							}
						} else {
							nor_geo_pos = "";
						}

						if (SubPageObject.has("Text")
								&& !SubPageObject.getString("Text")
										.equalsIgnoreCase("")) {
							subChildPNode.put("Text",
									SubPageObject.getString("Text"));
						} else {
							subChildPNode.put("Text", "0");
						}

						// A paid page's id (PageId, or ID when the entry has none) joins
						// CommonClass.stararray, which gets a Star row below and a star icon in
						// the list; Shownews is stored only for paid pages.
						if (SubPageObject.has("IsPaid")
								&& !SubPageObject.getString("IsPaid")
										.equalsIgnoreCase("")) {
							try {
								if (SubPageObject.getString("IsPaid")
										.equalsIgnoreCase("1")) {
									try {
										CommonClass.stararray
												.add(SubPageObject
														.getString("PageId"));
									} catch (Exception exs) {
										CommonClass.stararray
												.add(SubPageObject
														.getString("ID"));
									}
									try {
										if (SubPageObject.has("Shownews")
												&& !SubPageObject.getString(
														"Shownews")
														.equalsIgnoreCase("")) {
											subChildPNode.put("Shownews",
													SubPageObject.getString("Shownews"));
										} else {
											subChildPNode.put("Shownews", "0");
										}
									} catch (Exception exs) {
									}
								}
							} catch (Exception ex2) {
							}
							subChildPNode.put("IsPaid",
									SubPageObject.getString("IsPaid"));
						} else {
							subChildPNode.put("IsPaid", "0");
						}

						if (SubPageObject.has("showfilter")
								&& !SubPageObject.getString("showfilter")
										.equalsIgnoreCase("")) {
							subChildPNode.put("showfilter",
									SubPageObject.getString("showfilter"));
						} else {
							subChildPNode.put("showfilter", "0");
						}

						if (SubPageObject.has("showthumnail")
								&& !SubPageObject.getString("showthumnail")
										.equalsIgnoreCase("")) {
							subChildPNode.put("showthumnail",
									SubPageObject.getString("showthumnail"));
						} else {
							subChildPNode.put("showthumnail", "0");
						}

						if (SubPageObject.has("Image")
								&& !SubPageObject.getString("Image")
										.equalsIgnoreCase("")) {
							if (!SubPageObject.getString("Image").toString()
									.contains("ftp://")) {
								subChildPNode
										.put("Image",
												Download(
														SubPageObject
																.getString("Image"),
														"listpage_img"
																+ CommonClass.imgCounter
																+ ".png", "img"));
							} else {
								subChildPNode.put("Image", "0");
							}
						} else {
							subChildPNode.put("Image", "0");
						}

						if (SubPageObject.has("IsSeparatewebapp")
								&& !SubPageObject.getString("IsSeparatewebapp")
										.equalsIgnoreCase("")) {
							subChildPNode.put("IsSeparatewebapp",
									SubPageObject.getString("IsSeparatewebapp"));
						} else {
							subChildPNode.put("IsSeparatewebapp", "0");
						}

						// The teaser text is stored as City. Entries that also have a position are
						// added to CommonClass.pagenameArray as "caption~teaser~geo"; both
						// IsSeparatewebapp branches do the same. Entries without TeaserText get
						// City "0".
						if (SubPageObject.has("TeaserText")) {
							if (SubPageObject.has("PageCaption")
									&& !SubPageObject.getString("PageCaption")
											.equalsIgnoreCase("")) {
								if ((subChildPNode.get("IsSeparatewebapp"))
										.equalsIgnoreCase("0")) {
									if (!nor_geo_pos.equalsIgnoreCase("")) {
										CommonClass.pagenameArray
												.add(SubPageObject
														.getString("PageCaption")
														+ "~"
														+ SubPageObject
																.getString("TeaserText")
														+ "~" + nor_geo_pos);
									}
									if (SubPageObject.has("TeaserText")
											&& !SubPageObject.getString(
													"TeaserText")
													.equalsIgnoreCase("")) {
										subChildPNode.put("City",
												SubPageObject.getString("TeaserText"));
									} else {
										subChildPNode.put("City", "0");
									}
								} else if ((subChildPNode
										.get("IsSeparatewebapp"))
										.equalsIgnoreCase("1")) {
									if (!nor_geo_pos.equalsIgnoreCase("")) {
										CommonClass.pagenameArray
												.add(SubPageObject
														.getString("PageCaption")
														+ "~"
														+ SubPageObject
																.getString("TeaserText")
														+ "~" + nor_geo_pos);
									}
									if (SubPageObject.has("TeaserText")
											&& !SubPageObject.getString("TeaserText")
													.equalsIgnoreCase("")) {
										subChildPNode
												.put("City", SubPageObject.getString("TeaserText"));
									} else {
										subChildPNode.put("City", "0");
									}
								}
							}
						} else {
							subChildPNode.put("City", "0");
						}

						if (SubPageObject.has("Donate")
								&& !SubPageObject.getString("Donate")
										.equalsIgnoreCase("")) {
							subChildPNode.put("Donate",
									SubPageObject.getString("Donate"));
						} else {
							subChildPNode.put("Donate", "0");
						}

						if (SubPageObject.has("ButtonListColor")
								&& !SubPageObject.getString("ButtonListColor")
										.equalsIgnoreCase("")) {
							subChildPNode.put("ButtonListColor",
									SubPageObject.getString("ButtonListColor"));
						} else {
							subChildPNode.put("ButtonListColor", "0");
						}

						// The navigation logo is downloaded with the img counter and its local
						// path stored.
						if (SubPageObject.has("NavigationLogoURL")
								&& !SubPageObject.getString("NavigationLogoURL")
										.equalsIgnoreCase("")) {
							subChildPNode.put(
									"NavigationLogoURL",
									Download2(SubPageObject
											.getString("NavigationLogoURL"),
											"listpage_img"
													+ CommonClass.imgCounter
													+ ".png", "img"));
						} else {
							subChildPNode.put("NavigationLogoURL", "0");
						}

						// Stored under "P" plus the key, the form every later lookup in this
						// activity uses.
						Welcome.childPNode.put(new StringBuilder()
								.append("P").append(CommonClass.childPageKeys[i]).toString(),
								subChildPNode);
					}
				} catch (Exception ex) {
				}
			}

			// Republishes childPNode as "ChildPages" only when this call added something.
			if (rootMap == 1) {
				rootMap = 0;
				Welcome.pNode.put("ChildPages", Welcome.childPNode);
			}
		} catch (Exception e) {
		}

		// Reads the shown page's own settings from Welcome.pagesNode; searchtextbox_value "1"
		// enables the search box in viewData1.
		int i = 1;
		try {
			while (i <= Welcome.pagesNode.get("Pages").size()) {
				try {
					if (Welcome.pagesNode.get("Pages").get(new StringBuilder().append("Pages").append(i).toString()).get("PageId").equalsIgnoreCase(data)) {
						KeyFiltername = Welcome.pagesNode.get("Pages").get(new StringBuilder().append("Pages").append(i).toString()).get("KeyFilterName");
						listurl = Welcome.pagesNode.get("Pages").get(new StringBuilder().append("Pages").append(i).toString()).get("Image");
						showfilter_value = Welcome.pagesNode.get("Pages").get(new StringBuilder().append("Pages").append(i).toString()).get("showfilter");
						searchtextbox_value = Welcome.pagesNode.get("Pages").get(new StringBuilder().append("Pages").append(i).toString()).get("Searchtextbox");
						break;
					}
				} catch (Exception ex) {
				}
				i++;
			}
		} catch (Exception ex) {
			System.exit(0);
		}

		// Each star id gets a Star row with VALUE "0" when it has none; existing rows keep their
		// value, so interests copied from the server are not reset.
		for (i = 0; i < CommonClass.stararray.size(); i++) {
			try {
				Cursor c1 = db.rawQuery("select VALUE from Star where ID = ?", new String[] { String.valueOf(CommonClass.stararray.get(i)) });
				if (c1.getCount() != 0) {
				} else {
					ContentValues values = new ContentValues();
					values.put("ID", CommonClass.stararray.get(i));
					values.put("VALUE", "0");
					db.insert("Star", null, values);
				}
				c1.close();
			} catch (Exception ex) {
			}
		}
		return 1;
	}

	/**
	 * Downloads the JSON of separate web app pid_val through IsseperateFiveNarmaste, waiting for
	 * the result, and reads each of its "Pages<i>" entries that is not already stored under
	 * "IsSeperatePages" plus the id in Welcome.sepPagesNode. Each new entry becomes a map of its
	 * fields with "0" defaults and its images downloaded by DownloadIssep. The maps are collected
	 * in a fresh Welcome.sepChildPagesNode, which is stored for the id only when at least one page
	 * was new. The item click calls this before it opens a page marked IsSeparatewebapp.
	 */
	void getIsseperateGrossister(int pid_val) {
		JSONObject PageObject;
		try {
			// The map is replaced on each call, so the stored entry holds the pages read by this
			// call.
			Welcome.sepChildPagesNode = new HashMap<String, HashMap<String, String>>();
			String url = "http://www.cms-host.example/ipromotionnew/json/296_" + pid_val + ".json";
			AsyncTask<String, Void, String> res = new IsseperateFiveNarmaste().execute(url);
			// get() blocks the calling thread, here the UI thread of the click handler, until the
			// download task returns.
			JSONObject mainObject = new JSONObject(res.get());
			JSONObject contentObject = mainObject.getJSONObject("DocumentElement");
			JSONObject subObject = contentObject.getJSONObject("Organisation");
			PageObject = subObject.getJSONObject("Pages");
			for (int i = 1; i <= PageObject.length(); i++) {
				// Indexes with no "Pages<i>" entry are skipped rather than ending the loop.
				boolean pageMissing = false;
				JSONObject SubPageObject = null;
				try {
					SubPageObject = PageObject.getJSONObject(new StringBuilder().append("Pages").append(i).toString());
				} catch (Exception e) {
					pageMissing = true;
				}
				if (pageMissing == false) {
					try {
						Welcome.sepSubChildPagesNode = new HashMap<String, String>();
						try {
							// only pages not stored yet are read
							Welcome.sepPagesNode.get("IsSeperatePages" + pid_val).get(new StringBuilder().append("Pages").append(i).toString()).get("PageId");
						} catch (Exception e) {
							// The lookup above threw, so this page is new and the stored map will
							// be written.
							sepdatacheckflag = 1;
							String lat_val = "";
							String lon_val = "";
							// Unlike getChildData, a page without a position gets empty Latitude
							// and Longitude instead of "0".
							if (SubPageObject.has("GeoPos") && !SubPageObject.getString("GeoPos").equalsIgnoreCase(",") && !SubPageObject.getString("GeoPos").equalsIgnoreCase("")) {
								sep_geo_pos = SubPageObject.getString("GeoPos");
								String[] geo_position = sep_geo_pos.split(",");
								lat_val = geo_position[0];
								lon_val = geo_position[1];
							}
							try {
								Welcome.sepSubChildPagesNode.put("Latitude", lat_val);
								Welcome.sepSubChildPagesNode.put("Longitude", lon_val);
							} catch (Exception eg) {
							}
							try {
								if (SubPageObject.has("ID") && !SubPageObject.getString("ID").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("PageId", SubPageObject.getString("ID"));
									CommonClass.pageidArray.add(SubPageObject.getString("ID"));
								} else {
									Welcome.sepSubChildPagesNode.put("PageId", "0");
									CommonClass.pageidArray.add("0");
								}
								// ShowDate, showthumnail and showteasertext are stored only for
								// pages with a caption.
								if (SubPageObject.has("PageCaption") && !SubPageObject.getString("PageCaption").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("PageCaption", SubPageObject.getString("PageCaption"));
									if (SubPageObject.has("ShowDate") && !SubPageObject.getString("ShowDate").equalsIgnoreCase("")) {
										Welcome.sepSubChildPagesNode.put("ShowDate", SubPageObject.getString("ShowDate"));
									} else {
										Welcome.sepSubChildPagesNode.put("ShowDate", "0");
									}

									if (SubPageObject.has("showthumnail") && !SubPageObject.getString("showthumnail").equalsIgnoreCase("")) {
										Welcome.sepSubChildPagesNode.put("showthumnail", SubPageObject.getString("showthumnail"));
									} else {
										Welcome.sepSubChildPagesNode.put("showthumnail", "0");
									}

									if (SubPageObject.has("showteasertext") && !SubPageObject.getString("showteasertext").equalsIgnoreCase("")) {
										Welcome.sepSubChildPagesNode.put("showteasertext", SubPageObject.getString("showteasertext"));
									} else {
										Welcome.sepSubChildPagesNode.put("showteasertext", "0");
									}
								} else {
									Welcome.sepSubChildPagesNode.put("PageCaption", "0");
								}

								if (SubPageObject.has("IconImage") && !SubPageObject.getString("IconImage").equalsIgnoreCase("")) {
									if (!SubPageObject.getString("IconImage").toString().contains("ftp://")) {
										Welcome.sepSubChildPagesNode.put("IconImage", DownloadIssep(SubPageObject.getString("IconImage"), "listpage_iconimg" + CommonClass.iconimgCounter + ".png", "iconImg"));
									} else {
										Welcome.sepSubChildPagesNode.put("IconImage", "0");
									}
								} else {
									Welcome.sepSubChildPagesNode.put("IconImage", "0");
								}

								if (SubPageObject.has("IconCaption") && !SubPageObject.getString("IconCaption").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("IconCaption", SubPageObject.getString("IconCaption"));
								} else {
									Welcome.sepSubChildPagesNode.put("IconCaption", "0");
								}

								if (SubPageObject.has("PageTypeId") && !SubPageObject.getString("PageTypeId").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("PageTypeId", SubPageObject.getString("PageTypeId"));
								} else {
									Welcome.sepSubChildPagesNode.put("PageTypeId", "0");
								}

								if (SubPageObject.has("RootId") && !SubPageObject.getString("RootId").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("RootId", SubPageObject.getString("RootId"));
								} else {
									Welcome.sepSubChildPagesNode.put("RootId", "0");
								}

								if (SubPageObject.has("Listtype") && !SubPageObject.getString("Listtype").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Listtype", SubPageObject.getString("Listtype"));
								} else {
									Welcome.sepSubChildPagesNode.put("Listtype", "0");
								}

								if (SubPageObject.has("HiddenPage") && !SubPageObject.getString("HiddenPage").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("HiddenPage", SubPageObject.getString("HiddenPage"));
								} else {
									Welcome.sepSubChildPagesNode.put("HiddenPage", "0");
								}

								if (SubPageObject.has("TemplateId") && !SubPageObject.getString("TemplateId").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("TemplateId", SubPageObject.getString("TemplateId"));
								} else {
									Welcome.sepSubChildPagesNode.put("TemplateId", "0");
								}

								if (SubPageObject.has("ThumImage") && !SubPageObject.getString("ThumImage").equalsIgnoreCase("")) {
									if (!SubPageObject.getString("ThumImage").toString().contains("ftp://")) {
										Welcome.sepSubChildPagesNode.put("ThumImage", DownloadIssep(SubPageObject.getString("ThumImage"), "listpage_thumimg" + CommonClass.thumimgCounter + ".png", "thumImg"));
									} else {
										Welcome.sepSubChildPagesNode.put("ThumImage", "0");
									}
								} else {
									Welcome.sepSubChildPagesNode.put("ThumImage", "0");
								}

								if (SubPageObject.has("Date") && !SubPageObject.getString("Date").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Date", SubPageObject.getString("Date"));
								} else {
									Welcome.sepSubChildPagesNode.put("Date", "0");
								}

								if (SubPageObject.has("IsPaid") && !SubPageObject.getString("IsPaid").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("IsPaid", SubPageObject.getString("IsPaid"));
								} else {
									Welcome.sepSubChildPagesNode.put("IsPaid", "0");
								}

								if (SubPageObject.has("TeaserText")) {
									SubPageObject.getString("TeaserText").equalsIgnoreCase("");
								}

								if (SubPageObject.has("Text") && !SubPageObject.getString("Text").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Text", SubPageObject.getString("Text"));
								} else {
									Welcome.sepSubChildPagesNode.put("Text", "0");
								}

								if (SubPageObject.has("Telephone") && !SubPageObject.getString("Telephone").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Telephone", SubPageObject.getString("Telephone"));
								} else {
									Welcome.sepSubChildPagesNode.put("Telephone", "0");
								}

								if (SubPageObject.has("Epost") && !SubPageObject.getString("Epost").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Epost", SubPageObject.getString("Epost"));
								} else {
									Welcome.sepSubChildPagesNode.put("Epost", "0");
								}

								if (SubPageObject.has("Web") && !SubPageObject.getString("Web").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Web", SubPageObject.getString("Web"));
								} else {
									Welcome.sepSubChildPagesNode.put("Web", "0");
								}

								if (SubPageObject.has("Image") && !SubPageObject.getString("Image").equalsIgnoreCase("")) {
									if (!SubPageObject.getString("Image").toString().contains("ftp://")) {
										Welcome.sepSubChildPagesNode.put("Image", DownloadIssep(SubPageObject.getString("Image"), "listpage_img" + CommonClass.imgCounter + ".png", "img"));
									} else {
										Welcome.sepSubChildPagesNode.put("Image", "0");
									}
								} else {
									Welcome.sepSubChildPagesNode.put("Image", "0");
								}

								if (SubPageObject.has("showfilter") && !SubPageObject.getString("showfilter").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("showfilter", SubPageObject.getString("showfilter"));
								} else {
									Welcome.sepSubChildPagesNode.put("showfilter", "0");
								}

								if (SubPageObject.has("showthumnail") && !SubPageObject.getString("showthumnail").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("showthumnail", SubPageObject.getString("showthumnail"));
								} else {
									Welcome.sepSubChildPagesNode.put("showthumnail", "0");
								}

								if (SubPageObject.has("KeyFilterName") && !SubPageObject.getString("KeyFilterName").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("KeyFilterName", SubPageObject.getString("KeyFilterName"));
								} else {
									Welcome.sepSubChildPagesNode.put("KeyFilterName", "0");
								}

								if (SubPageObject.has("Searchtextbox") && !SubPageObject.getString("Searchtextbox").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Searchtextbox", SubPageObject.getString("Searchtextbox"));
								} else {
									Welcome.sepSubChildPagesNode.put("Searchtextbox", "0");
								}

								if (SubPageObject.has("PageOrderBy") && !SubPageObject.getString("PageOrderBy").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("PageOrderBy", SubPageObject.getString("PageOrderBy"));
								} else {
									Welcome.sepSubChildPagesNode.put("PageOrderBy", "0");
								}

								if (SubPageObject.has("CalendarURL") && !SubPageObject.getString("CalendarURL").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("CalendarURL", SubPageObject.getString("CalendarURL"));
								} else {
									Welcome.sepSubChildPagesNode.put("CalendarURL", "0");
								}

								if (SubPageObject.has("ReadOnline") && !SubPageObject.getString("ReadOnline").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("ReadOnline", SubPageObject.getString("ReadOnline"));
								} else {
									Welcome.sepSubChildPagesNode.put("ReadOnline", "0");
								}

								if (SubPageObject.has("ReadCalendar") && !SubPageObject.getString("ReadCalendar").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("ReadCalendar", SubPageObject.getString("ReadCalendar"));
								} else {
									Welcome.sepSubChildPagesNode.put("ReadCalendar", "0");
								}

								if (SubPageObject.has("ReadOnlineURL") && !SubPageObject.getString("ReadOnlineURL").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("ReadOnlineURL", SubPageObject.getString("ReadOnlineURL"));
								} else {
									Welcome.sepSubChildPagesNode.put("ReadOnlineURL", "0");
								}

								if (SubPageObject.has("URL") && !SubPageObject.getString("URL").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("URL", SubPageObject.getString("URL"));
								} else {
									Welcome.sepSubChildPagesNode.put("URL", "0");
								}

								if (SubPageObject.has("Donate") && !SubPageObject.getString("Donate").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("Donate", SubPageObject.getString("Donate"));
								} else {
									Welcome.sepSubChildPagesNode.put("Donate", "0");
								}

								if (SubPageObject.has("ExtraProperty") && !SubPageObject.getString("ExtraProperty").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("ExtraProperty", SubPageObject.getString("ExtraProperty"));
								} else {
									Welcome.sepSubChildPagesNode.put("ExtraProperty", "0");
								}

								if (SubPageObject.has("ButtonListColor") && !SubPageObject.getString("ButtonListColor").equalsIgnoreCase("")) {
									Welcome.sepSubChildPagesNode.put("ButtonListColor", SubPageObject.getString("ButtonListColor"));
								} else {
									Welcome.sepSubChildPagesNode.put("ButtonListColor", "0");
								}

								// Both calls pass the same URL, so the second one hits the lastUrl
								// cache and returns the same path without downloading; imgCounter
								// moves only once.
								if (SubPageObject.has("NavigationLogoURL") && !SubPageObject.getString("NavigationLogoURL").equalsIgnoreCase("")) {
									CommonClass.topbarImage = DownloadIssep(SubPageObject.getString("NavigationLogoURL"), "listpage_img" + CommonClass.imgCounter + ".png", "img");
									Welcome.sepSubChildPagesNode.put("NavigationLogoURL", DownloadIssep(SubPageObject.getString("NavigationLogoURL"), "listpage_img" + CommonClass.imgCounter + ".png", "img"));
								}

								Welcome.sepChildPagesNode.put(new StringBuilder().append("Pages").append(i).toString(), Welcome.sepSubChildPagesNode);
							} catch (Exception eb) {
							}
						}
					} catch (Exception ex) {
					}
				}
			}
			// Stores the new pages under "IsSeperatePages" plus the id and clears the flag for the
			// next call.
			if (sepdatacheckflag == 1) {
				sepdatacheckflag = 0;
				Welcome.sepPagesNode.put(new StringBuilder().append("IsSeperatePages").append(pid_val).toString(), Welcome.sepChildPagesNode);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Finishes the list screen on the UI thread after getChildData: extra areas for list 33792,
	 * the share and back buttons, background, pull-to-refresh, per-list header settings and
	 * search. It then builds the rows with ListValueFunction, attaches the adapter and item click
	 * routing, and calls bottomTab. It relies on views found in onCreate and on fields set by
	 * getChildData.
	 */
	private void viewData1() {
		// List 33792 shows the top strip, tab bar, button row, search row and the star instruction
		// text; the search row sits below the field row at one fourteenth of the screen height.
		if (bundle.getString("ListId").equalsIgnoreCase("33792")) {
			topLayout.setVisibility(View.VISIBLE);
			TableLayout BottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
			BottomLayout.setVisibility(View.VISIBLE);
			LinearLayout br1 = (LinearLayout) findViewById(R.id.buttonLayout);
			br1.setVisibility(View.VISIBLE);
			br1.setBackgroundColor(Color.BLACK);
			final RelativeLayout linL1 = (RelativeLayout) findViewById(R.id.linearLayout1);
			linL1.setVisibility(View.VISIBLE);

			final LinearLayout linL3 = (LinearLayout) findViewById(R.id.linearLayout3);
			linL3.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams LinearParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, screenHeight / 14);
			((RelativeLayout.LayoutParams) LinearParams1).addRule(RelativeLayout.BELOW, linL1.getId());
			((RelativeLayout.LayoutParams) LinearParams1).setMargins(2, 0, 0, 0);
			linL3.setLayoutParams(LinearParams1);
			narmastetxt = (TextView) findViewById(R.id.narmastetxt);
			narmastetxt.setVisibility(View.VISIBLE);
			narmastetxt.setText("Välj vilka församlingar du vill ta emot nyheter och information från via pushmeddelanden  genom att markera stjärnan vid namnet.");
			narmastetxt.setGravity(Gravity.CENTER_HORIZONTAL);
			narmastetxt.setTextSize(10);
		}

		// The share button sends a text/plain ACTION_SEND through a chooser titled "Dela via"; its
		// label is extraButTxt.
		Button sharebut = (Button) findViewById(R.id.infobut);
		sharebut.setVisibility(View.VISIBLE);
		sharebut.setText(extraButTxt);
		sharebut.setTextSize(9);
		sharebut.setTextColor(Color.WHITE);
		sharebut.setTypeface(Typeface.DEFAULT_BOLD);
		sharebut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				startActivity(Intent.createChooser(i, "Dela via"));
			}
		});

		try {
			// Coming from the "Mer" page, a back button returns to MorePage; without the extra,
			// getString returns null, the call throws and no button is added here.
			if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
				Button backbut = (Button) findViewById(R.id.backbut);
				backbut.setText("Tillbaka");
				backbut.setTextSize(9);
				backbut.setVisibility(View.VISIBLE);
				backbut.setTextColor(Color.WHITE);
				backbut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent3 = new Intent(ListPage.this, MorePage.class);
						startActivity(intent3);
					}
				});
			}
		} catch (Exception ex) {
		}

		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		// Welcome.Organisation holds the background image as a file path and the text colour and
		// organisation id as strings.
		Backgroundimg = Drawable.createFromPath(Welcome.Organisation.get("BackgroundImage"));
		MainLayout.setBackgroundDrawable(Backgroundimg);
		FONTCOLOR = Welcome.Organisation.get("ForeColor");
		OrganizationId = Welcome.Organisation.get("OrganisationId");

		LinearLayout SubMainLayout = (LinearLayout) findViewById(R.id.SubMainLayout);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.Black)));
		listView.setDividerHeight(1);

		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener() {
			// Pull-to-refresh reloads only lists with rssFlag set: it downloads the read-online
			// feed for ListId, caches it under "ReadOnlineJson_" plus ListId, removes that list's
			// stored entries and restarts ListPage with the same ids, so getChildData rebuilds
			// them. Other lists just end the refresh animation.
			@Override
			public void onRefresh() {
				if (rssFlag == 1) {
					Thread readOnlineFile = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String getUrl = "http://cms-host.example/ipromotionnew/ReadOnLine_RSS.aspx";
								if (!getUrl.endsWith("?")) {
									getUrl += "?";

									List<NameValuePair> params = new LinkedList<NameValuePair>();
									params.add(new BasicNameValuePair("pageid", bundle.getString("ListId")));
									String paramString = URLEncodedUtils.format(params, "utf-8");
									getUrl += paramString;
								}
								URL uril = new URL(getUrl.replace(" ", "%20"));
								HttpURLConnection urlConnection = (HttpURLConnection) uril.openConnection();
								urlConnection.setRequestMethod("GET");
								urlConnection.connect();
								InputStream is = urlConnection.getInputStream();
								if (is != null) {
									Writer writer = new StringWriter();

									char[] buffer = new char[1024];

									Reader reader = new BufferedReader(
											new InputStreamReader(is, "UTF-8"));
									int n;

									while ((n = reader.read(buffer)) != -1) {
										writer.write(buffer, 0, n);
									}
									is.close();

									String result = writer.toString();

									// Stored under the key getChildData checks first, so the
									// rebuilt list reads this new text instead of downloading
									// again.
									CommonClass.readOnlineMap
											.put("ReadOnlineJson_"
													+ bundle.getString("ListId"), result);
									// the list's stored items are read again from the new feed
									for (String key : new ArrayList<String>(Welcome.childPNode.keySet())) {
										// Read-online entries are stored as "P" plus "<listId>
										// Page<m>", so for list 500 every key starting with "P500
										// " is dropped.
										if (key.startsWith("P" + bundle.getString("ListId") + " ")) {
											Welcome.childPNode.remove(key);
										}
									}
								}
							} catch (Exception e) {
							}
							// The restart runs even when the download failed, in which case the
							// list is rebuilt from the cached feed.
							runOnUiThread(new Runnable() {
								public void run() {
									Intent intent = new Intent(ListPage.this, ListPage.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("ListId", bundle.getString("ListId"));
									bundle1.putString("ListRootId", bundle.getString("ListRootId"));
									intent.putExtras(bundle1);
									startActivity(intent);
									finish();
								}
							});
						}
					});
					readOnlineFile.start();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// List 33792 hides the keyboard once scrolling starts; for other lists, or when
				// search_txt was never found, nothing happens.
				try {
					if (bundle.getString("ListId").equalsIgnoreCase("33792")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								search_txt.getWindowToken(), 0);
					}
				} catch (Exception ex) {
				}
			}
		});

		// Per-list header settings: lists 33794, 39815 and 39816 show the sub-heading strip with
		// one of its two texts and a 9 px top padding; list 33792 is placed below the search row
		// found in the Listtype 11 branch of onCreate.
		if (bundle.getString("ListId").equalsIgnoreCase("33794")) {
			listView.setPadding(0, 9, 0, 0);
			RelativeLayout subHeadingLayout = (RelativeLayout) findViewById(R.id.subHeadingLayout);
			subHeadingLayout.setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.subHeading);
			txt.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView txtrefresh = (TextView) findViewById(R.id.subHeadingRefresh);
			txtrefresh.setVisibility(View.INVISIBLE);
		} else if (bundle.getString("ListId").equalsIgnoreCase("33792")) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, linearlayoutThree.getId());
			listView.setLayoutParams(layoutParams);
		} else if (bundle.getString("ListId").equalsIgnoreCase("39815")) {
			listView.setPadding(0, 9, 0, 0);
			RelativeLayout subHeadingLayout = (RelativeLayout) findViewById(R.id.subHeadingLayout);
			subHeadingLayout.setVisibility(View.VISIBLE);

			TextView txtrefresh = (TextView) findViewById(R.id.subHeadingRefresh);
			txtrefresh.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView txt = (TextView) findViewById(R.id.subHeading);
			txt.setVisibility(View.INVISIBLE);
		} else if (bundle.getString("ListId").equalsIgnoreCase("39816")) {
			listView.setPadding(0, 9, 0, 0);
			RelativeLayout subHeadingLayout = (RelativeLayout) findViewById(R.id.subHeadingLayout);
			subHeadingLayout.setVisibility(View.VISIBLE);

			TextView txtrefresh = (TextView) findViewById(R.id.subHeadingRefresh);
			txtrefresh.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView txt = (TextView) findViewById(R.id.subHeading);
			txt.setVisibility(View.INVISIBLE);
		} else {
			listView.setPadding(0, 0, 0, 0);
		}
		try {
			// The search box appears when the page's Searchtextbox is "1"; a null value or a
			// layout without the search views throws and leaves the list without search.
			if (searchtextbox_value.equalsIgnoreCase("1")) {
				linearlayoutone.setVisibility(View.VISIBLE);
				search_txt.setVisibility(View.VISIBLE);
				search_txt.setMinimumWidth(200);
				search_txt.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					// Each change filters LDATA_COPY through setSearchResult. With matches, LDATA
					// becomes the matches and searchArray their captions (index 1), so clicks map
					// positions to captions; a match can come from any part of the row, not only
					// the caption. With no match the list is hidden and the no-match text shown;
					// empty text restores the full list.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						textlength = search_txt.getText().length();
						if (search_txt.getText().length() != 0) {
							setSearchResult(search_txt.getText().toString());

							if (array_sort.size() != 0) {
								TextView nomatchTxt = (TextView) findViewById(R.id.noMatchTxt);
								nomatchTxt.setVisibility(View.GONE);
								narmastetxt.setVisibility(View.VISIBLE);
								listView.setVisibility(View.VISIBLE);
								LDATA = new String[array_sort.size()];
								array_sort.toArray(LDATA);
								searchArray.clear();
								for (int i = 0; i < array_sort.size(); i++) {
									String[] str = array_sort.get(i).split("~");
									searchArray.add(str[1]);
								}

								adapter.notifyDataSetChanged();
							} else {
								TextView nomatchTxt = (TextView) findViewById(R.id.noMatchTxt);
								nomatchTxt.setVisibility(View.VISIBLE);
								narmastetxt.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
							}
						} else if (search_txt.getText().length() == 0) {
							TextView nomatchTxt = (TextView) findViewById(R.id.noMatchTxt);
							nomatchTxt.setVisibility(View.GONE);
							narmastetxt.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							LDATA = LDATA_COPY;
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		} catch (Exception ex) {
		}

		// Must run before the adapter is created, because getCount reads LDATA.
		ListValueFunction(bundle.getString("ListId"));
		listFlag = 0;
		adapter = new PullToRefreshListViewSampleAdapter(ListPage.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// A row position becomes a page id by caption: the caption (searchArray when a
				// search is active, otherwise index 1 of captionvalue) is compared with
				// PageCaption of each stored child, and the first matching key is used, so two
				// children with the same caption both open the first one.
				listFlag = 1;

				String typeList = null, pageid = null, pageTypeId = null;
				String rootId = null, latitude = null, longitude = null, image = null;
				String isPaid = null, showNews = null;
				String isseperate = "0";
				String url = null;
				boolean fl = false;
				String text = null;
				String cssContent = "0", buttonColor = null;
				try {
					// A style string stored per list id is passed on to SubPageDetails.
					cssContent = CommonClass.cssMap.get(bundle.getString("ListId"));
				} catch (Exception e1) {
				}
				for (int i = 0; i < CommonClass.childPageKeys.length; i++) {
					try {
						if (textlength > 0) {
							System.out.println("textlength > 0 " + searchArray.get(position));
							if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(searchArray.get(position))) {
								pageid = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId");
								fl = true;
							}
						} else {
							System.out.println("inside else");
							String[] tempArray = captionvalue.get(position).split("~");

							if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(tempArray[1])) {
								pageid = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId");
								fl = true;
							}
						}
						if (fl != true) {
							continue;
						}
					} catch (Exception ex1) {
						continue;
					}
					try {
						// Details are taken from Welcome.pagesNode when the child key is itself a
						// "Pages<n>" key with the same PageId; otherwise from the stored child map
						// below. The two sources name the link "URL" and "Url" respectively.
						if (Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("PageId").equalsIgnoreCase(pageid)) {
							typeList = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Listtype");
							pageTypeId = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("PageTypeId");
							rootId = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("RootId");
							latitude = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Latitude");
							longitude = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Longitude");
							image = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Image");
							text = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Text");
							url = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("URL");
							isPaid = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("IsPaid");
							String extraButId = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Donate");
							buttonColor = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("ButtonListColor");
							CommonClass.topbarImage = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("NavigationLogoURL");
							try {
								showNews = Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("Shownews");
							} catch (Exception ex) {
								showNews = "0";
							}
							if (Welcome.pagesNode.get("Pages").get(CommonClass.childPageKeys[i]).get("IsSeparatewebapp").equalsIgnoreCase("1")) {
								try {
									isseperate = "1";
									// Pages of a separate web app are loaded synchronously before
									// the click goes on.
									getIsseperateGrossister(Integer.parseInt(pageid));
								} catch (Exception ex2) {
								}
							}
							break;
						}
						int specialFlag = CommonClass.specialFlag;
					} catch (Exception ex) {
					}
					try {
						if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId").equalsIgnoreCase(pageid)) {
							typeList = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Listtype");
							pageTypeId = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageTypeId");
							rootId = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("RootId");
							latitude = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Latitude");
							longitude = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Longitude");
							image = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Image");
							text = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Text");
							url = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Url");
							isPaid = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("IsPaid");

							String Donate = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Donate");
							buttonColor = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("ButtonListColor");

							CommonClass.topbarImage = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("NavigationLogoURL");

							try {
								showNews = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Shownews");
							} catch (Exception ex) {
								showNews = "0";
							}
							if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("IsSeparatewebapp").equalsIgnoreCase("1")) {
								try {
									isseperate = "1";
									getIsseperateGrossister(Integer.parseInt(pageid));
								} catch (Exception ex2) {
								}
							}
							break;
						}
					} catch (Exception ex) {
					}
				}
				// Routing by PageTypeId: "6" opens SubPageDetails; "7" opens ButtonListPage
				// without upload button for Listtype "8", with it for "9", and a nested ListPage
				// for other list types. Other page types start nothing.
				try {
					if (pageTypeId.equalsIgnoreCase("6")) {
						Bundle bundle1 = new Bundle();
						bundle1.putString("subPageRootId", rootId);
						bundle1.putString("subPageListId", pageid);
						bundle1.putString("subPageLatitude", latitude);
						bundle1.putString("subPageLongitude", longitude);
						bundle1.putString("subPageImage", image);
						bundle1.putString("Text", text);
						bundle1.putString("Url", url);
						bundle1.putString("cssContent", cssContent);
						if (textlength > 0) {
							bundle1.putString("ListCaption", searchArray.get(position));
						} else {
							bundle1.putString("ListCaption", captionvalue.get(position).split("~")[1]);
						}

						// The current list's root id travels along as super root id so deeper
						// screens can highlight the right tab; the sublist marker is passed on
						// when set.
						try {
							bundle1.putString("subPageListSuperRootId", bundle.getString("ListRootId"));
							if (bundle.getString("SubListPage").equalsIgnoreCase("yes")) {
								bundle1.putString("FromSubListPage", "yes");
							}
						} catch (Exception ex) {
						}
						try {
							if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
								bundle1.putString("FromMer", "yes");
							}
						} catch (Exception e) {
						}
						Intent intent1 = new Intent(ListPage.this, SubPageDetails.class);
						intent1.putExtras(bundle1);
						startActivity(intent1);
					} else if (pageTypeId.equalsIgnoreCase("7")) {
						if (typeList.equalsIgnoreCase("8")) {
							Bundle bundle1 = new Bundle();
							if (textlength > 0) {
								bundle1.putString("ListCaption", searchArray.get(position));
							} else {
								bundle1.putString("ListCaption", captionvalue.get(position).split("~")[1]);
							}

							try {
								if (showNews.equalsIgnoreCase("0")) {
								}
							} catch (Exception ex) {
								showNews = "0";
							}
							bundle1.putString("ButtonListId", pageid);
							bundle1.putString("ButtonListRootId", rootId);
							bundle1.putString("ButtonListIsPaid", isPaid);
							bundle1.putString("ButtonListShowNews", showNews);
							bundle1.putString("ButtonListLatitude", latitude);
							bundle1.putString("ButtonListLongitude", longitude);
							bundle1.putString("ButtonListIsseperate", isseperate);
							try {
								bundle1.putString("ButtonListSuperRootId", bundle.getString("ListRootId"));
								if (bundle.getString("SubListPage").equalsIgnoreCase("yes")) {
									bundle1.putString("FromSubListPage", "yes");
								}
							} catch (Exception ex) {
							}
							try {
								if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
									bundle1.putString("FromMer", "yes");
								}
							} catch (Exception e) {
							}
							bundle1.putString("ButtonColor", buttonColor);
							bundle1.putString("TopbarImage", CommonClass.topbarImage);
							bundle1.putString("ButtonListIsseperate", isseperate);
							bundle1.putString("VideoUploadButton", "invisible");
							Intent intent1 = new Intent(ListPage.this, ButtonListPage.class);
							intent1.putExtras(bundle1);
							startActivity(intent1);
						} else if (typeList.equalsIgnoreCase("9")) {
							Bundle bundle1 = new Bundle();
							if (textlength > 0) {
								bundle1.putString("ListCaption", searchArray.get(position));
							} else {
								bundle1.putString("ListCaption", captionvalue.get(position).split("~")[1]);
							}
							try {
								if (showNews.equalsIgnoreCase("0")) {
								}
							} catch (Exception ex) {
								showNews = "0";
							}
							bundle1.putString("ButtonListId", pageid);
							bundle1.putString("ButtonListRootId", rootId);
							bundle1.putString("ButtonListIsPaid", isPaid);
							bundle1.putString("ButtonListShowNews", showNews);
							bundle1.putString("ButtonListLatitude", latitude);
							bundle1.putString("ButtonListLongitude", longitude);
							bundle1.putString("ButtonListIsseperate", isseperate);
							try {
								bundle1.putString("ButtonListSuperRootId", bundle.getString("ListRootId"));
								if (bundle.getString("SubListPage").equalsIgnoreCase("yes")) {
									bundle1.putString("FromSubListPage", "yes");
								}
							} catch (Exception ex) {
							}
							try {
								if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
									bundle1.putString("FromMer", "yes");
								}
							} catch (Exception e) {
							}
							bundle1.putString("ButtonColor", buttonColor);
							bundle1.putString("TopbarImage", CommonClass.topbarImage);
							bundle1.putString("VideoUploadButton", "visible");
							Intent intent1 = new Intent(ListPage.this, ButtonListPage.class);
							intent1.putExtras(bundle1);
							startActivity(intent1);
						} else {
							// A nested list gets the clicked page's RootId as ListRootId. When
							// this list is itself a sublist, its own ListRootId becomes
							// ListSuperRootId: equalsIgnoreCase(null) returns false for any
							// string, so the branch runs for a non-null ListRootId, while a null
							// one throws and AltListId is passed instead.
							Intent intent2 = new Intent(ListPage.this, ListPage.class);

							Bundle bundle2 = new Bundle();

							bundle2.putString("ListId", pageid);
							bundle2.putString("ListRootId", rootId);
							bundle2.putString("SubListPage", "yes");

							try {
								if (bundle.getString("SubListPage").equalsIgnoreCase("yes")) {
									bundle2.putString("FromSubListPage", "yes");
									try {
										if (!bundle.getString("ListRootId").equalsIgnoreCase(null)) {
											bundle2.putString("ListSuperRootId", bundle.getString("ListRootId"));
										}
									} catch (Exception ex) {
										bundle2.putString("ListSuperRootId", bundle.getString("AltListId"));
									}
								}
							} catch (Exception ex) {
							}
							try {
								if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
									bundle2.putString("FromMer", "yes");
								}
							} catch (Exception e) {
							}

							intent2.putExtras(bundle2);
							startActivity(intent2);
						}
					}
				} catch (Exception ex) {
					System.exit(0);
				}
			}
		});

		// The tab bar is built last; it needs Pageid_value, which onCreate set before calling this
		// method.
		bottomTab();
	}

	/**
	 * Collects the top-level pages that are not hidden (RootId "0", HiddenPage not "1") into the
	 * CommonClass caption, icon, id and type lists, adds a back button when the shown list is not
	 * one of them, and builds one table row of tabs. Up to five pages get one tab each at a fifth
	 * of the screen width; with more, the first four get tabs at a quarter width and a fifth tab
	 * "Mer" opens MorePage. A tab is highlighted when its page equals ListId, ListRootId,
	 * ListSuperRootId or AltListId.
	 */
	public void bottomTab() {
		CommonClass.arraycaption.clear();
		CommonClass.arrayicon.clear();
		CommonClass.PageId.clear();
		CommonClass.PageTypeId.clear();
		int i = 1;
		while (i <= Welcome.pagesNode.get("Pages").size()) {
			try {
				// The tab label is IconCaption, or PageCaption when IconCaption is empty.
				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0") && !Welcome.pagesNode.get("Pages").get("Pages" + i).get("HiddenPage").equalsIgnoreCase("1")) {
					if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption").equalsIgnoreCase("")) {
						CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageCaption"));
					} else {
						CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption"));
					}
					CommonClass.arrayicon.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconImage"));
					CommonClass.PageId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId"));
					CommonClass.PageTypeId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageTypeId"));
				}
			} catch (Exception ex) {
			}
			i++;
		}

		boolean flag = false;
		for (i = 0; i < CommonClass.PageId.size(); i++) {
			if (bundle.getString("ListId").equalsIgnoreCase(CommonClass.PageId.get(i))) {
				flag = true;
				break;
			}
		}
		// Lists below the top level get a back button to their parent.
		if (flag == false) {
			final Button backbut = (Button) findViewById(R.id.backbut);
			backbut.setText("Tillbaka");
			backbut.setTextSize(9);
			backbut.setVisibility(View.VISIBLE);
			backbut.setTextColor(Color.WHITE);
			backbut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backbut.setBackgroundResource(R.drawable.backbut2);

					Bundle b = new Bundle();
					Intent intent3 = new Intent(ListPage.this, ListPage.class);
					try {
						// For a non-null ListRootId the back target is that id; a null one throws
						// and AltListId is used. Example: top page A opens B (ListRootId A), B
						// opens C (ListRootId B, ListSuperRootId A). Back from C opens B with
						// SubListPage and AltListId A, and back from B, which now has no
						// ListRootId, opens A.
						if (!bundle.getString("ListRootId").equalsIgnoreCase(null)) {
							b.putString("ListId", bundle.getString("ListRootId"));
						}
					} catch (Exception ex) {
						b.putString("ListId", bundle.getString("AltListId"));
					}

					try {
						if (bundle.getString("FromSubListPage").equalsIgnoreCase("yes")) {
							b.putString("SubListPage", "yes");
							b.putString("AltListId", bundle.getString("ListSuperRootId"));
						}
					} catch (Exception exs) {
					}
					try {
						if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
							b.putString("FromMer", "yes");
						}
					} catch (Exception e) {
					}

					intent3.putExtras(b);
					startActivity(intent3);
				}
			});
		}

		TableLayout BottomLayout1 = (TableLayout) findViewById(R.id.BottomLayout);
		TableRow tablerow = new TableRow(this);
		tablerow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Five or fewer top pages fit as tabs; more need the "Mer" tab.
		if (CommonClass.PageId.size() <= 5) {
			check = 1;
		} else {
			check = 2;
		}
		switch (check) {
		case 1:
			// The loop counter is the field i, and it is left at the number of page tabs (N in
			// case 1, 4 in case 2), which onClick uses as its bound.
			for (this.i = 0; this.i < CommonClass.PageId.size(); this.i++) {
				lay.add(new LinearLayout(this));
				lay.get(this.i).setOrientation(LinearLayout.VERTICAL);
				// Every view of a tab gets the tab's index as id, so a click on the icon, its box
				// or the caption gives onClick the same index; the third tab's views all have id
				// 2.
				lay.get(this.i).setId(this.i);
				lay.get(this.i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
				lay.get(this.i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(this.i).setOnClickListener(this);
				lay.get(this.i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(this.i).setId(this.i);
				butlay.get(this.i).setPadding(0, 5, 0, 0);

				butlay.get(this.i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
				butlay.get(this.i).setOnClickListener(this);

				butlay.get(this.i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));
				if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(this.i));
					// Icons are tinted gray with SRC_ATOP and turned white when their tab is
					// selected; an icon value of "0" means no image.
					Icon_img.setColorFilter(Color.GRAY, Mode.SRC_ATOP);
					IconButton.get(this.i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(this.i).setBackgroundDrawable(null);
				}
				IconButton.get(this.i).setMinimumHeight(screenWidth / 13);
				IconButton.get(this.i).setMinimumWidth(screenWidth / 13);
				IconButton.get(this.i).setPadding(0, 9, 0, 9);
				IconCaption.add(new TextView(this));
				IconCaption.get(this.i).setSingleLine(true);
				IconCaption.get(this.i).setId(this.i);
				IconCaption.get(this.i).setTextColor(Color.GRAY);
				IconCaption.get(this.i).setGravity(Gravity.CENTER);
				IconCaption.get(this.i).setText(CommonClass.arraycaption.get(this.i));
				IconCaption.get(this.i).setPadding(9, 0, 9, 0);
				IconCaption.get(this.i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(this.i).setSingleLine();
				IconCaption.get(this.i).setTextSize(12);
				IconButton.get(this.i).setId(this.i);
				butlay.get(this.i).addView(IconButton.get(this.i));
				lay.get(this.i).addView(butlay.get(this.i));
				lay.get(this.i).addView(IconCaption.get(this.i));
				// Icon_img still refers to the drawable created for this index, so re-tinting it
				// affects this tab's icon.
				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
					lay.get(this.i).setBackgroundResource(R.drawable.over);
					IconCaption.get(this.i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(this.i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(this.i).setSelected(true);
				}
				try {
					if (bundle.getString("ListRootId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}
				try {
					if (bundle.getString("ListSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}
				try {
					if (bundle.getString("AltListId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}

				tablerow.addView(lay.get(this.i));
			}
			break;
		case 2:
			// Only indexes 0 to 3 become page tabs here; the fifth collected page and later ones
			// are reached through "Mer".
			for (this.i = 0; this.i < 4; this.i++) {
				lay.add(new LinearLayout(this));
				lay.get(this.i).setOrientation(LinearLayout.VERTICAL);
				lay.get(this.i).setId(this.i);
				lay.get(this.i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 4, LayoutParams.WRAP_CONTENT));
				lay.get(this.i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(this.i).setOnClickListener(this);
				lay.get(this.i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(this.i).setId(this.i);
				butlay.get(this.i).setPadding(0, 5, 0, 0);

				butlay.get(this.i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 4, LayoutParams.WRAP_CONTENT));
				butlay.get(this.i).setOnClickListener(this);

				butlay.get(this.i).setGravity(Gravity.CENTER_HORIZONTAL);
				IconButton.add(new ImageView(this));
				if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(this.i));
					Icon_img.setColorFilter(Color.GRAY, Mode.SRC_ATOP);
					IconButton.get(this.i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(this.i).setBackgroundDrawable(null);
				}
				IconButton.get(this.i).setMinimumHeight(screenWidth / 13);
				IconButton.get(this.i).setMinimumWidth(screenWidth / 13);
				IconButton.get(this.i).setPadding(0, 9, 0, 9);
				IconCaption.add(new TextView(this));
				IconCaption.get(this.i).setSingleLine(true);
				IconCaption.get(this.i).setId(this.i);
				IconCaption.get(this.i).setTextColor(Color.GRAY);
				IconCaption.get(this.i).setGravity(Gravity.CENTER);
				IconCaption.get(this.i).setText(CommonClass.arraycaption.get(this.i));
				IconCaption.get(this.i).setPadding(9, 0, 9, 0);
				IconCaption.get(this.i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(this.i).setSingleLine();
				IconCaption.get(this.i).setTextSize(12);
				IconButton.get(this.i).setId(this.i);
				butlay.get(this.i).addView(IconButton.get(this.i));
				lay.get(this.i).addView(butlay.get(this.i));
				lay.get(this.i).addView(IconCaption.get(this.i));
				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
					lay.get(this.i).setBackgroundResource(R.drawable.over);
					IconCaption.get(this.i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(this.i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(this.i).setSelected(true);
				}
				try {
					if (bundle.getString("ListRootId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}
				try {
					if (bundle.getString("ListSuperRootId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}
				try {
					if (bundle.getString("AltListId").equalsIgnoreCase(CommonClass.PageId.get(this.i))) {
						lay.get(this.i).setBackgroundResource(R.drawable.over);
						IconCaption.get(this.i).setTextColor(Color.WHITE);
						if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
							Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							IconButton.get(this.i).setBackgroundDrawable(Icon_img);
						}
						IconCaption.get(this.i).setSelected(true);
					}
				} catch (Exception ex) {
				}

				tablerow.addView(lay.get(this.i));
			}
			// fifth tab opens the "Mer" page
			lay.add(new LinearLayout(this));
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);
			// The "Mer" tab is a fifth of the width while the page tabs here are a quarter.
			lay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
			lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			lay.get(4).setOnClickListener(this);
			lay.get(4).setClickable(true);
			butlay.add(new LinearLayout(this));
			butlay.get(4).setId(4);
			butlay.get(4).setPadding(0, 5, 0, 0);
			butlay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, 35));
			butlay.get(4).setOnClickListener(this);
			butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			IconButton.add(new ImageView(this));
			Icon_img = getResources().getDrawable(R.drawable.emptybox);
			Icon_img.setColorFilter(Color.GRAY, Mode.SRC_ATOP);
			IconButton.get(4).setBackgroundDrawable(Icon_img);
			IconButton.get(4).setMinimumHeight(screenWidth / 13);
			IconButton.get(4).setMinimumWidth(screenWidth / 13);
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
			lay.get(4).addView(IconCaption.get(4));
			// Compares the shown page with the fifth collected page, the first one without a tab
			// of its own.
			if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(4))) {
				lay.get(4).setBackgroundResource(R.drawable.over);
			}
			try {
				// Coming from the "Mer" page highlights this tab; i is 4 here, so the caption and
				// icon at index 4 are the "Mer" views, while the icon check reads arrayicon index
				// 4, the fifth collected page.
				if (bundle.getString("FromMer").equalsIgnoreCase("yes")) {
					lay.get(4).setBackgroundResource(R.drawable.over);
					IconCaption.get(this.i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(this.i).equalsIgnoreCase("0")) {
						Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						IconButton.get(this.i).setBackgroundDrawable(Icon_img);
					}
				}
			} catch (Exception ex) {
			}

			tablerow.addView(lay.get(4));
			break;
		default:
			break;
		}
		BottomLayout1.addView(tablerow);
	}

	/**
	 * Maps a tab view id back to its index and opens that page by its PageTypeId: 6 opens
	 * DetailPage, 7 opens a list screen chosen by the page's Listtype (TabListPage for 11,
	 * ButtonListPage for 8 and 9, ListPage otherwise), 3 opens WebPage. Types 6 and 3 do nothing
	 * when the tab is the current page. In the layout with a "Mer" tab, id 4 opens MorePage.
	 */
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		for (int j = 0; j < this.i; j++) {
			if (viewid == lay.get(j).getId()) {
				if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 6) {
					if (!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j))) {
						Intent intent1 = new Intent(ListPage.this, DetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("detailId", CommonClass.PageId.get(j));
						intent1.putExtras(bundle);
						startActivity(intent1);
					}
				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 7) {
					ArrayList<String> listType = null;
					String npageid = null;
					int i = 1;
					try {
						// Looks up the tab page among the top-level pages to read its Listtype.
						while (i <= Welcome.pagesNode.get("Pages").size()) {
							try {
								if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")) {
									if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(CommonClass.PageId.get(j))) {
										npageid = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId");
										listType = new ArrayList<String>();
										try {
											if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(npageid)) {
												listType.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("Listtype"));
											}
										} catch (Exception ex) {
										}
									}
								}
							} catch (Exception ex) {
							}
							i++;
						}
					} catch (Exception ex) {
						System.exit(0);
					}
					if (listType.get(0).toString().equalsIgnoreCase("11")) {
						Intent intent2 = new Intent(ListPage.this, TabListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("kartaflag", "no_displaykarta");
						bundle.putString("ListId", npageid);
						intent2.putExtras(bundle);
						startActivity(intent2);
					} else if (listType.get(0).toString().equalsIgnoreCase("8")) {
						Intent intent2 = new Intent(ListPage.this, ButtonListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("ButtonListId", npageid);
						bundle.putString("VideoUploadButton", "invisible");
						intent2.putExtras(bundle);
						startActivity(intent2);
					} else if (listType.get(0).toString().equalsIgnoreCase("9")) {
						Intent intent2 = new Intent(ListPage.this, ButtonListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("ButtonListId", npageid);
						bundle.putString("VideoUploadButton", "visible"); // the one with upload and info button
						intent2.putExtras(bundle);
						startActivity(intent2);
					} else {
						Intent intent2 = new Intent(ListPage.this, ListPage.class);

						Bundle bundle = new Bundle();

						bundle.putString("ListId", npageid);
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 3) {
					if (!Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(j))) {
						Intent intent2 = new Intent(ListPage.this, WebPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("WebId", CommonClass.PageId.get(j));
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
				} else {
					Integer.parseInt(CommonClass.PageTypeId.get(j));
				}
			}
			// Id 4 lies outside the page tab range in this layout, so it is checked separately
			// inside the loop.
			if (check == 2 && viewid == lay.get(4).getId()) {
				Intent intent3 = new Intent(ListPage.this, MorePage.class);

				startActivity(intent3);
				break;
			}
		}
	}

	/**
	 * Downloads Url into a dot-prefixed file in the .ListAppImages folder of external storage and
	 * returns the file path, or null when the byte count differs from Content-Length, including an
	 * unknown length of -1. A call with the same URL as the previous call of Download, Download2
	 * or DownloadIssep returns the previous path without network access. After each fresh attempt
	 * the counter named by flag grows, so the next file name differs. Rows with the same image URL
	 * in a row share one file, while URLs A, B, A download A twice.
	 */
	public String Download(String Url, String filename, String flag) {
		Url.equalsIgnoreCase("http://www.cms-host.example/ipromotionnew/app_images/296_18_logo-new2.png");
		path = null;
		// The cache holds one URL only and compares it ignoring case.
		if (!lastUrl.equalsIgnoreCase(Url)) {
			lastUrl = Url;
			try {
				try {
					String getUrl = Url;
					URL uril = new URL(getUrl.replace(" ", "%20"));
					HttpURLConnection urlConnection = (HttpURLConnection) uril.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/.ListAppImages");
					// The folder is created when missing; an existing folder is reused.
					SDCardRoot.mkdir();
					File file = new File(SDCardRoot, "." + filename);
					if (file.createNewFile()) {
						file.createNewFile();
					}

					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();
					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[1024];
					int bufferLength = 0;

					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
					}
					inputStream.close();
					fileOutput.close();

					// A short or interrupted body leaves path null, and that null is also cached
					// for the URL.
					if (downloadedSize == totalSize) {
						path = file.getPath();
					}
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					path = null;
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The flag compare ignores case, so "iconImg" matches "iconimg" too.
			if (flag.equalsIgnoreCase("iconimg")) {
				CommonClass.iconimgCounter++;
			} else if (flag.equalsIgnoreCase("thumImg")) {
				CommonClass.thumimgCounter++;
			} else if (flag.equalsIgnoreCase("img")) {
				CommonClass.imgCounter++;
			}

			lastFilepath = path;
		} else {
			path = lastFilepath;
		}
		return path;
	}

	/**
	 * Takes the same steps as Download and shares its one-entry cache and counters; getChildData
	 * uses it for navigation logos.
	 */
	public String Download2(String Url, String filename, String flag) {
		Url.equalsIgnoreCase("http://www.cms-host.example/ipromotionnew/app_images/296_18_logo-new2.png");
		path = null;
		if (!lastUrl.equalsIgnoreCase(Url)) {
			lastUrl = Url;
			try {
				try {
					String getUrl = Url;
					URL uril = new URL(getUrl.replace(" ", "%20"));
					HttpURLConnection urlConnection = (HttpURLConnection) uril.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/.ListAppImages");
					SDCardRoot.mkdir();

					File file = new File(SDCardRoot, "." + filename);
					if (file.createNewFile()) {
						file.createNewFile();
					}

					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();
					int totalSize = urlConnection.getContentLength();
					int downloadedSize = 0;
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
					}
					inputStream.close();
					fileOutput.close();

					if (downloadedSize == totalSize) {
						path = file.getPath();
					}
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					path = null;
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (flag.equalsIgnoreCase("iconimg")) {
				CommonClass.iconimgCounter++;
			} else if (flag.equalsIgnoreCase("thumImg")) {
				CommonClass.thumimgCounter++;
			} else if (flag.equalsIgnoreCase("img")) {
				CommonClass.imgCounter++;
			}

			lastFilepath = path;
		} else {
			path = lastFilepath;
		}

		return path;
	}

	/**
	 * Turns the stored child maps whose RootId equals listId into row strings:
	 * "Date~Caption~ThumImage" for lists 33740, 33795 and 39974, "formatted
	 * date~Caption~ThumImage" for 39815 and 39816, and "City~Caption~IsPaid" otherwise. Lists
	 * below the top level are sorted ascending, and a date template sorts descending. The results
	 * fill LDATA, LDATA_COPY, Listimageicon and LDATA1.
	 */
	@SuppressLint("SimpleDateFormat")
	private void ListValueFunction(String listId) {
		captionvalue.clear();
		captiondate.clear();

		try {
			for (int i = 0; i < CommonClass.childPageKeys.length; i++) {
				try {
					if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("RootId").equalsIgnoreCase(listId)) {
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase("")) {
							if (listId.equalsIgnoreCase("33740") || listId.equalsIgnoreCase("33795") || listId.equalsIgnoreCase("39974")) {
								captionvalue.add(Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Date") + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption") + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("ThumImage"));
							} else if (listId.equalsIgnoreCase("39815") || listId.equalsIgnoreCase("39816")) {
								String finalDate = "";
								String dateStr = "";
								dateStr = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Date");
								try {
									String[] dateSplit = dateStr.split(",");
									// A date like "Day, DD Mon YYYY HH:MM:SS +ZZZZ" is split at
									// the comma, " +" becomes "~", and the part before it is
									// parsed and printed as "yyyy-MM-dd kk:mm", where kk counts
									// hours 1 to 24. A value that doesn't parse is shown as it is.
									String[] date1 = dateSplit[1].replace(" +", "~").split("~");
									Date date2 = new Date(date1[0]);
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");
									finalDate = sdf.format(date2);
								} catch (Exception ex) {
									finalDate = dateStr;
								}
								captionvalue.add(finalDate + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption") + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("ThumImage"));
							} else {
								captionvalue.add(Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("City") + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption") + "~" + Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("IsPaid"));
							}
						}

						// Thumbnails are collected in child key order, before the row sort below;
						// getView reads them by row position.
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("ThumImage").equalsIgnoreCase("")) {
							listiconimg.add(Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("ThumImage"));
						}
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Date").equalsIgnoreCase("")) {
							String datetime = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Date");
							captiondate.add(datetime);
						}
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId").equalsIgnoreCase("")) {
							pageidvalue.add(Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId"));
						}
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Image").equalsIgnoreCase("")) {
							sublistimageurl = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("Image");
						}
						if (!Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("City").equalsIgnoreCase("")) {
							city.add(Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("City"));
						}
					}
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
		boolean parentCheckFlag = false;
		int i = 1;
		try {
			while (i <= Welcome.pagesNode.get("Pages").size()) {
				try {
					if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")) {
						if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(bundle.getString("ListId"))) {
							parentCheckFlag = true;
							break;
						}
					}
				} catch (Exception ex) {
				}
				i++;
			}
		} catch (Exception ex) {
		}
		// Rows of lists below the top level are sorted by their whole string, which means by the
		// first field: "B~x~0" and "A~y~1" become "A~y~1", "B~x~0".
		if (parentCheckFlag == false) {
			Collections.sort(captionvalue);
			for (i = 0; i < captionvalue.size(); i++) {
			}
		}
		try {
			// With the date flag on, rows are sorted descending, so "yyyy-MM-dd" dates show the
			// newest first.
			if (date.equalsIgnoreCase("1")) {
				Collections.sort(captionvalue, Collections.reverseOrder());
			}
		} catch (Exception ex) {
		}
		for (i = 0; i < captionvalue.size(); i++) {
		}

		Listimageicon = new String[listiconimg.size()];
		LDATA = new String[captionvalue.size()];
		LDATA_COPY = new String[captionvalue.size()]; // full list, restored when the search is cleared
		LDATA1 = new String[captiondate.size()];

		listiconimg.toArray(Listimageicon);
		captionvalue.toArray(LDATA);
		captionvalue.toArray(LDATA_COPY);
		captiondate.toArray(LDATA1);
	}

	/**
	 * Reports whether the top activity of the front task belongs to another package, using
	 * ActivityManager.getRunningTasks(1); any failure returns false. It logs either result.
	 */
	public static boolean isAppSentToBackground(final Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName componentInfo = tasks.get(0).topActivity;
				if (!componentInfo.getPackageName().equals(context.getPackageName())) {
					Log.w(" YES TRUE ", "isAppSentToBackground ");
					return true;
				}
			}
			Log.w(" YES FALSE ", "isAppSentToBackground ");
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * The background check only writes a log line here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isAppSentToBackground(mCtx);
	}

	/**
	 * Back opens the home screen instead of finishing, so this activity stays in its task;
	 * returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Log.w("lp back button", "clicked ");
			Intent intent1 = new Intent("android.intent.action.MAIN");
			intent1.addCategory("android.intent.category.HOME");
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills array_sort with every row of LDATA_COPY that contains str, ignoring case. The caller
	 * then replaces LDATA and notifies the adapter again; the notify here still draws from the old
	 * LDATA.
	 */
	public void setSearchResult(String str) {
		array_sort.clear();
		ArrayList<String> mAllData = new ArrayList<String>();

		for (int i = 0; i < LDATA_COPY.length; i++) {
			mAllData.add(LDATA_COPY[i]);
		}

		for (String temp : mAllData) {
			if (temp.toLowerCase().contains(str.toLowerCase())) {
				array_sort.add(temp);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * When CommonClass.PageType is "None", compares the stored publish time with a fresh one and
	 * ends the process when they differ, so the next launch reloads content. Then, if StartPage
	 * holds a start page id other than "0", it opens that page with ButtonListPage and finishes.
	 * "Another" only resets PageType to "None".
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (checkInternetConnection() == true) {
			if (CommonClass.PageType.equalsIgnoreCase("None")) {
				String beforeRead = "";
				String afterRead = "";

				String pt = "";
				try {
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();
					FileInputStream inputStream = openFileInput("PublishTime_Pingst");
					if (inputStream != null) {
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						while ((receiveString = bufferedReader.readLine()) != null) {
							stringBuilder.append(receiveString);
						}
						inputStream.close();
						beforeRead = stringBuilder.toString();
					}
				} catch (Exception ex) {
				}
				try {
					String url = "http://www.cms-host.example/ipromotionnew/json/pt_296.json";
					AsyncTask<String, Void, String> ptReceiveResult = new PublishTime().execute(url);
					// The fetch gets three seconds; a timeout or error leaves pt as "".
					pt = ptReceiveResult.get(3, TimeUnit.SECONDS);
				} catch (Exception ex) {
				}
				// An empty fetch keeps the old value, so the file is rewritten unchanged and no
				// restart follows.
				if (pt.equals("")) pt = beforeRead;
				try {
					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
					outputStreamWriter.write(pt);
					outputStreamWriter.close();
				} catch (IOException iex) {
				}

				try {
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();
					FileInputStream inputStream = openFileInput("PublishTime_Pingst");
					if (inputStream != null) {
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						while ((receiveString = bufferedReader.readLine()) != null) {
							stringBuilder.append(receiveString);
						}
						inputStream.close();
						afterRead = stringBuilder.toString();
					}
				} catch (Exception ex) {
				}

				// publish time changed: restart the app so new content is loaded
				if (beforeRead.equalsIgnoreCase(afterRead)) {
				} else {
					if (beforeRead.equalsIgnoreCase(afterRead)) {
					} else {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}

				// db is still null when onCreate found no connection.
				if (db == null) db = openOrCreateDatabase("StartPageDB", android.content.Context.MODE_PRIVATE, null);
				// Only the first StartPage row counts; an empty table means no alternate start
				// page.
				Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
				if (c.getCount() != 0) {
					c.moveToFirst();
					commonclass.startId = c.getString(0);
				} else {
					commonclass.startId = "0";
				}
				c.close();

				if (!commonclass.startId.equalsIgnoreCase("0")) {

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

					Intent intent1 = new Intent(ListPage.this, ButtonListPage.class);
					// The activity's own extras bundle is reused for the intent, so its earlier
					// keys travel along.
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
					intent1.putExtras(bundle);
					startActivity(intent1);
					finish();
				}
			} else if (CommonClass.PageType.equalsIgnoreCase("Another")) {
				CommonClass.PageType = "None";
			}
		}
	}

	/**
	 * Returns true when an active network is available and connected. Otherwise it swaps in the
	 * progress layout and shows an alert that can't be cancelled; its OK button finishes this
	 * activity and opens the home screen.
	 */
	private boolean checkInternetConnection() {
		boolean internetFound = false;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			internetFound = true;
		} else {
			setContentView(R.layout.progress_screen);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Varning");
			alertDialogBuilder.setMessage("Vänligen Anslut till Internet").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ListPage.this.finish();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ListPage.this.startActivity(intent);
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		return internetFound;
	}

	/**
	 * Adapter over the field LDATA: the count is its length, so assigning a new array and
	 * notifying changes the rows. getItem and getItemId both return the position.
	 */
	public class PullToRefreshListViewSampleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PullToRefreshListViewSampleAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return LDATA.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row layout is chosen from the three template flags when a view is inflated; for
		 * example thumb 1, date 1, teaser 0 gives 6. All 0 gives 8, thumb only gives 2 (3 for list
		 * 33794, which uses 3 for all 0 as well), teaser only gives 5, date only gives 7, and any
		 * other mix gives 4. The flags don't change while the activity lives, so recycled views
		 * carry a matching holder.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("0")) {
					if (bundle.getString("ListId").equalsIgnoreCase("33794")) {
						checklistvalue = "3";
					} else {
						checklistvalue = "8";
					}
				} else if (thumnail.equalsIgnoreCase("1") && date.equalsIgnoreCase("1") && teaserText.equalsIgnoreCase("0")) {
					checklistvalue = "6";
				} else if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("1")) {
					checklistvalue = "5";
				} else if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("1") && teaserText.equalsIgnoreCase("0")) {
					checklistvalue = "7";
				} else if (thumnail.equalsIgnoreCase("1") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("0")) {
					if (bundle.getString("ListId").equalsIgnoreCase("33794")) {
						checklistvalue = "3";
					} else {
						checklistvalue = "2";
					}
				} else {
					checklistvalue = "4";
				}

				switch (Integer.parseInt(checklistvalue)) {

				case 0:
					convertView = mInflater.inflate(R.layout.textview_narmaste, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					convertView.setTag(holder);
					break;

				case 2:
					convertView = mInflater.inflate(R.layout.omoss_layout, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);
					convertView.setTag(holder);
					break;

				case 3:
					convertView = mInflater.inflate(R.layout.verksamheter_layout, null);
					holder = new ViewHolder();
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.starImg);
					holder.listiconimgTwo = (ImageView) convertView.findViewById(R.id.companyLogo);
					convertView.setTag(holder);
					break;

				case 4:// Both Title and Date
					convertView = mInflater.inflate(R.layout.other_layout, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);
					convertView.setTag(holder);
					break;

				case 5:
					convertView = mInflater.inflate(R.layout.forsamlingar_layout, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);
					convertView.setTag(holder);
					break;

				case 6:
					convertView = mInflater.inflate(R.layout.pellesblog_layout, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);
					convertView.setTag(holder);
					break;

				case 7:
					convertView = mInflater.inflate(R.layout.textview_calendar, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					convertView.setTag(holder);
					break;
				case 8:
					convertView = mInflater.inflate(R.layout.no_thumnail_teasertext_date, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Rows are "first~caption~third"; the split goes into the field sa, shared by all
				// steps below.
				String s = LDATA[position];
				try {
					sa = s.split("~");
				} catch (Exception ex) {
				}

				try {
					String htmlstring = sa[1];
					// Captions may contain HTML markup, which is rendered.
					holder.title.setText(Html.fromHtml(htmlstring));

					holder.title.setPadding(0, 0, 40, 0);
					holder.title.setWidth(screenWidth);
					holder.title.setTextSize(14);

					holder.title.setTypeface(null, Typeface.NORMAL);
				} catch (Exception ex) {
				}

				// Lists 33740 and 33795 show no star. On other lists a third field of "1" (IsPaid)
				// shows a star whose state comes from the Star row of the page found by caption.
				if (bundle.getString("ListId").equalsIgnoreCase("33740") || bundle.getString("ListId").equalsIgnoreCase("33795")) {
				} else {
					if (sa[2].equalsIgnoreCase("1")) {
						for (int i = 0; i < CommonClass.childPageKeys.length; i++) {
							try {
								if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(sa[1])) {
									pId = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId");
									break;
								}
							} catch (Exception ex) {
							}
						}
						String val = null;
						Cursor c1;
						try {
							c1 = db.rawQuery("select VALUE from Star where ID = ?", new String[] { String.valueOf(pId) });
							if (c1.getCount() != 0) {
								c1.moveToFirst();
								val = c1.getString(0);
							}
							c1.close();
						} catch (Exception ex) {
						}

						try {
							// val stays null when the page has no Star row; the call then throws
							// and the icon keeps its background.
							if (val.equalsIgnoreCase("0")) {
								holder.listiconimg
										.setBackgroundResource(R.drawable.unselected_star);
							} else if (val.equalsIgnoreCase("1")) {
								holder.listiconimg
										.setBackgroundResource(R.drawable.selected_star);
							}
						} catch (Exception ex) {
						}

						final ViewHolder finallHolder = holder;
						finallHolder.listiconimg
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String starId = null;
										boolean fl = false;
										for (int i = 0; i < CommonClass.childPageKeys.length; i++) {
											try {
												String[] tempArray = captionvalue.get(position).split("~");
												if (textlength > 0) {
													if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(searchArray.get(position))) {
														starId = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId");
														fl = true;
														break;
													}
												} else {
													if (Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageCaption").equalsIgnoreCase(tempArray[1])) {
														starId = Welcome.pNode.get("ChildPages").get("P" + CommonClass.childPageKeys[i]).get("PageId");
														fl = true;
														break;
													}
												}
											} catch (Exception ex) {
											}
										}

										Cursor c1;
										try {
											c1 = db.rawQuery("select VALUE from Star where ID = ?", new String[] { String.valueOf(starId) });
											if (c1.getCount() != 0) {
												c1.moveToFirst();
												value = c1.getString(0);
											}

											c1.close();
										} catch (Exception ex) {
										}

										if (fl == true) {
											if (value.equalsIgnoreCase("0")) {
												new PushNotification().execute("http://www.push-host.example/apns/user-interest.php?udid=" + CommonClass.udid + "&interest=" + 1 + "&company_id=" + starId + "&appid=296&device_type=android");
												finallHolder.listiconimg.setBackgroundResource(R.drawable.selected_star);
											} else if (value.equalsIgnoreCase("1")) {
												new PushNotification().execute("http://www.push-host.example/apns/user-interest.php?udid=" + CommonClass.udid + "&interest=" + 0 + "&company_id=" + starId + "&appid=296&device_type=android");
												finallHolder.listiconimg.setBackgroundResource(R.drawable.unselected_star);
											}

											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														String url = "http://www.push-host.example/apns/user-interest-list.php?udid=" + CommonClass.udid + "&appid=296&device_type=android";
														String EcodedURL = url.replaceAll(" ", "%20");
														String jsontext = null;
														URL uril = new URL(EcodedURL);
														HttpURLConnection con = (HttpURLConnection) uril.openConnection();
														InputStream is = con.getInputStream();
														if (is != null) {
															Writer writer = new StringWriter();

															char[] buffer = new char[1024];

															Reader reader = new BufferedReader(
																	new InputStreamReader(is, "UTF-8"));
															int n;
															while ((n = reader.read(buffer)) != -1) {
																writer.write(buffer, 0, n);
															}
															is.close();

															jsontext = writer.toString();
														}

														JSONObject mainObject = new JSONObject(jsontext);
														JSONObject contentObject = mainObject.getJSONObject("interests");
														String response = contentObject.getString("response");
														if (response.equalsIgnoreCase("0")) {
														} else if (response.equalsIgnoreCase("1")) {
															for (int i = 0; i < CommonClass.stararray.size(); i++) {
																try {
																	String val = contentObject.getString(CommonClass.stararray.get(i));
																	ContentValues values = new ContentValues();
																	values.put("VALUE", val);
																	db.update("Star", values, "ID=?", new String[] { String.valueOf(CommonClass.stararray.get(i)) });
																} catch (Exception ex) {
																}
															}
														}
													} catch (Exception ex) {
													}
												}
											}).start();
										}
									}
								});
					} else {
						holder.listiconimg.setBackgroundDrawable(null);
					}
				}
			} catch (Exception ex) {
			}
			// empty or "null" date shows nothing
			try {
				// The date part is blank for "0" and for "null", the text a missing value gives
				// when concatenated into the row string.
				if (sa[0].equalsIgnoreCase("null")) {
					holder.title1.setText("");
				} else if (sa[0].equalsIgnoreCase("0")) {
					holder.title1.setText("");
				} else {
					holder.title1.setText(sa[0]);
				}
				holder.title1.setTextSize(13);
			} catch (Exception ex) {
			}
			try {
				Bitmap bm;
				String tempStr = "";
				// Lists 33740 and 33795 take the icon from the file path in the row's third field;
				// other lists decode Listimageicon at this position, sampled toward 30 by 30
				// pixels.
				if (bundle.getString("ListId").equalsIgnoreCase("33740") || bundle.getString("ListId").equalsIgnoreCase("33795")) {
					DListiconimageURL = Drawable.createFromPath(sa[2]);
					tempStr = sa[2];
				} else {
					try {
						bm = decodeSampledBitmapFromPath(Listimageicon[position], 30, 30);
						DListiconimageURL = new BitmapDrawable(getResources(), bm);
						tempStr = Listimageicon[position];
					} catch (Exception ex) {
					}
				}

				// An image value of "0" means none. List 33794 shows the logo in the second image
				// view, sized to the bitmap plus 40 px width and 20 px height; list 33792 shows no
				// icon.
				if (!(tempStr).equals("0")) {
					if (bundle.getString("ListId").equalsIgnoreCase("33794")) {
						int oldWidth = 0;
						int oldHeight = 0;
						try {
							Bitmap _bitmapPreScale = BitmapFactory.decodeFile(Listimageicon[position]);
							oldWidth = _bitmapPreScale.getWidth() + 40;
							oldHeight = _bitmapPreScale.getHeight() + 20;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						Drawable d = Drawable.createFromPath(Listimageicon[position]);
						holder.listiconimgTwo.setBackgroundDrawable(d);
						holder.listiconimgTwo
								.setMinimumWidth(oldWidth);
						holder.listiconimgTwo
								.setMinimumHeight(oldHeight);
					} else {
						if (!bundle.getString("ListId").equalsIgnoreCase("33792")) {
							holder.listiconimg.setBackgroundDrawable(DListiconimageURL);
						}
					}
				} else {
					if (bundle.getString("ListId").equalsIgnoreCase("33794")) {
					} else {
						// no thumbnail: top level lists show the default icon
						int i = 1;
						// Without a thumbnail only top-level lists other than 33792 show the
						// default icon.
						try {
							while (i <= Welcome.pagesNode.get("Pages").size()) {
								try {
									if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")) {
										if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(bundle.getString("ListId"))) {
											if (bundle.getString("ListId").equalsIgnoreCase("33792")) {
											} else {
												holder.listiconimg.setBackgroundResource(R.drawable.default_icon);
											}
										}
									}
								} catch (Exception ex) {
								}
								i++;
							}
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
			}

			return convertView;
		}

		/**
		 * Views found once per inflated row; a field stays null when the layout lacks that view,
		 * and calls on it throw inside the try blocks of getView.
		 */
		class ViewHolder {
			TextView title;
			TextView title1;
			ImageView listiconimg;
			ImageView listiconimgTwo;
		}
	}

	/**
	 * Returns a sample size from the smaller side: for a 300 by 120 image and a 30 by 30 target,
	 * width is larger, so round(120 / 30) = 4. For 90 by 200 it is round(90 / 30) = 3, which
	 * BitmapFactory lowers to the power of two 2. Images not larger than the target give 1.
	 */
	public int calculateInSampleSize(
			final BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	public Bitmap decodeSampledBitmapFromPath(final String path,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size into options without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes with the sample size, giving a bitmap near the requested size.
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		return bmp;
	}

	// Images of separate web applications
	public String DownloadIssep(String url, String fname, String flag) {
		String filepath = null;
		if (!lastUrl.equalsIgnoreCase(url)) {
			lastUrl = url;
			try {
				AsyncTask<String, Void, String> res = new DownloadTask().execute(url, fname);
				filepath = res.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (flag.equalsIgnoreCase("thumImg")) {
				CommonClass.thumimgCounter++;
			} else if (flag.equalsIgnoreCase("img")) {
				CommonClass.imgCounter++;
			}

			lastFilepath = filepath;
		} else {
			filepath = lastFilepath;
		}
		return filepath;
	}
}
