/*
 * Shows a pull-to-refresh list of the sub-pages of one page id, plus a bottom tab bar of top-level
 * pages. The list data comes from a JSON feed that is downloaded, cached in a private file and
 * parsed into parallel arrays. onCreate starts a worker thread that runs getChildData, then calls
 * viewData1 on the UI thread; viewData1 wires the buttons, the adapter and row clicks, then calls
 * bottomTab. A tapped row opens a detail screen, opens a web page for flash items or plays its
 * enclosure through one static MediaPlayer. onClick relies on the field i that bottomTab leaves
 * behind, and onRestart may end the process when the published timestamp changed.
 */
package se.zendatro.pingst;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Activity for one child list. The page id comes from the "ListId" extra; "ListRootId",
 * "ListSuperRootId", "AltListId" and "FromMer" only decide which tab is highlighted. The activity
 * is its own click listener, so every generated tab cell shares onClick.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChildListPage extends Activity implements View.OnClickListener{
    private TelephonyManager tManager;
   /**
    * One record per list row, each "caption~text~pageId~enclosure~isFlash". LDATA1 holds the
    * matching dates and Listimageicon the matching thumbnail paths or "0", all at the same index.
    * getCount uses this array's length.
    */
   String[] LDATA;
	String[] LDATA1;
	String[] LDATA_COPY;
	String[] sa;
	String[] sa2;
	String LISTTYPE, LATLONG, LISTTOP_VAL, SEARCHTEXTBOX, TEXT, TEASERTEXT, DATE,
	THUMIMAGEDATE, THUMIMAGE, THUMBNAILIMAGEURL, THUMIMAGE_VAL, TEASERTEXT_VAL,
	THUMIMAGEDATE_VAL, MiddleBG, FONTCOLOR, PAGECAPTION, PAGECAPTION_VAL, nor_geo_pos, sep_geo_pos,
	ChildDatas;
	String[] lev_captionvalue;
	/**
	 * Static, so a clip started here belongs to the class and not to one instance, and the static
	 * isAppSentToBackground can reach it. The old player is released before a new one is created.
	 */
	static MediaPlayer mPlayer = null;
	   public static HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>> sepParentPagesNode = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>>();
	   public static HashMap<String,String> subChildPNode;

	/**
	 * Static holder for the thumbnail getView decoded most recently; it is reassigned for every
	 * row that has an image.
	 */
	private static Drawable DListiconimageURL;
	Drawable DListimageURL,DListtopimageURL,subListimageURL;
	String KeyFiltername, showfilter_value,
	listurl, listimageurl, sublistimageurl, searchtextbox_value,
	CHILDPAGES_VAL, FILTERKEYWORDS_VAL, KEYFILTERNAME, KEYFILTERNAME_VAL,
	KEYFILTERTYPE_VAL, SHOWFILTER;
	Drawable Backgroundimg;
	String subTitleImage;
	String[] Listimageicon;
	String ISPAID_VAL, ISSEPERATEWEBAPP_VAL;
	String extraButId, extraButTxt, listTypeValue = "0", CITY;
	ImageButton Homeimg_but;
	int LISTTYPE_VAL;
	String IMAGEURL = null;
	TextView tv;
	String pId = null, listdate, listcaption, listtesertxt;
	int starTestValue = 0, sepdatacheckflag = 0;
	private PullToRefreshListViewSampleAdapter adapter;
	String Pageid_value;
	PullToRefreshListView listView;
	ListView mainListView,childlistView;
	EditText search_txt;
	/**
	 * i is a field and not a local: bottomTab leaves it at the number of regular tab cells it
	 * built, which is the PageId count when that is five or fewer and 4 otherwise. onClick loops
	 * up to it. The loader thread sets flag to 1, and flagtwo decides whether that thread's loop
	 * calls getChildData.
	 */
	int textlength = 0, i, PAGEID, ROOTID, TEMPLATEID, HIDDENPAGE,
			PAGETYPEID, PAGEID_VAL, ROOTID_VAL, PAGETYPEID_VAL, flag = 0,
			flagtwo = 0, rootMap = 0, searchDataFlag = 0, iconimgCounter = 1;
	int sublistFlag,rssFlag,dataMatchFlag;
	int listFlag;
	String ispaid_value;
	private SQLiteDatabase db;

	RelativeLayout topLayout, linearlayoutone;
	LinearLayout MainLayout, linearlayoutThree,
				 BottomLayout;
	int screenWidth, screenHeight;
	Bundle bundle, webId;
	String OrganizationId,LISTTOP, rootId;
	/**
	 * The list below, captionvalue, holds the same records as LDATA in list form, and the row
	 * click handler reads it by position. captiondate and listiconimg hold the matching dates and
	 * thumbnail paths. getChildData clears and refills all three.
	 */
	@SuppressWarnings("rawtypes")

	List<String> captionvalue = new ArrayList<String>();
	List<String> city = new ArrayList<String>();
	List<String> pageidvalue = new ArrayList<String>();
	List<String> listiconimg = new ArrayList<String>();
	ArrayList<String> parentPageIds = new ArrayList<String>();

	/**
	 * One entry per tab cell, by cell number: IconButton holds the icon, IconCaption the caption,
	 * lay the clickable outer cell and butlay the icon wrapper. bottomTab appends with add and
	 * then reads back by index from zero, so it relies on these lists being empty when it starts.
	 */
	ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	ArrayList<String> Newslist = new ArrayList<String>();
	ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	String checklistvalue = null, result, value,udid;
    Drawable Home_img, Icon_img, Middle_img;
    /**
     * check is 1 when there are five or fewer top-level pages, each with its own cell. It is 2
     * when there are more, giving four cells plus "Mer". onClick tests it before handling the Mer
     * cell.
     */
    int check;
    TextView narmastetxt;
    ArrayList<String> captiondate = new ArrayList<String>();
    ArrayList<String> subApp = new ArrayList<String>();    
    private ArrayList<String> array_sort = new ArrayList<String>();

    /**
     * Loop condition of the loader thread in onCreate. getChildData returns 1, so one call ends
     * the loop.
     */
    private int progressBarStatus = 0;
    private int progressBarPreStatus = 0;
    private Handler progressBarHandler = new Handler();
    ProgressDialog progressBar;

    ArrayList<String> aktuelistdate = new ArrayList<String>();
    ArrayList<String> aktuelistcaption = new ArrayList<String>();
    ArrayList<String> aktuelistimage = new ArrayList<String>();
    ArrayList<String> pageidCollection = new ArrayList<String>();
	String date,id,teaserText,thumnail,thumbimage;
	Welcome welcome = new Welcome();
	CommonClass commonclass = new CommonClass();
	ArrayList<String> searchArray = new ArrayList<String>();
	WebView webview;
	boolean isLock = false;
	/**
	 * Download's one-entry memo: the last URL fetched and the path it produced. Both start as "0",
	 * so the first call with any other URL downloads.
	 */
	String lastUrl = "0";
	String lastFilepath = "0";
int readOnlineFlag,readCalendarFlag;
String readOnline,readOnlineUrl,readCalendar,readCalendarUrl;
/**
 * Application context for the static isAppSentToBackground call in onPause. It is assigned after
 * the connectivity block, so it is set even when offline.
 */
Context mCtx;

	/**
	 * Sets the layout and, only when a network is up, opens the database, sizes the top strip,
	 * shows a non-cancelable spinner and loads the data on a worker thread. When offline,
	 * checkInternetConnection has already swapped the layout and shown its dialog, and nothing
	 * else here runs except storing mCtx.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_list);	
		   if (checkInternetConnection()) {
		// StartPageDB is opened here; onRestart opens it itself when this branch was skipped.
		db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
		bundle = this.getIntent().getExtras();
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		LinearLayout.LayoutParams LinearParams;
		topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
		// The top strip gets the full width and one ninth of the height, in integer pixels. For
		// example, a 1280 px tall screen gives 1280 / 9 = 142 px.
		LinearParams = new LinearLayout.LayoutParams(screenWidth, screenHeight / (9));
		topLayout.setLayoutParams(LinearParams);
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage("Hämtar innehåll...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setCanceledOnTouchOutside(false);
		progressBar.show();
		// getChildData does network and file I/O, so it runs off the UI thread. The view work that
		// follows is posted back with runOnUiThread, because views may only be touched on that
		// thread.
		new Thread(new Runnable() {
			public void run() {
				flag = 1;
				// getChildData always returns 1, so while flagtwo is 0 the body runs once.
				while (progressBarStatus < 1) {
					if (flagtwo == 0) {
						progressBarStatus = getChildData(bundle.getString("ListId"));
					}
				}
				// ok, job's done
				runOnUiThread(new Runnable() {
					public void run() {
						// The spinner is dismissed and viewData1 runs only after the arrays are
						// filled, so the adapter created there sees the loaded rows.
						progressBar.dismiss();
						viewData1();						
					}
				});
			}
		}).start();
		   }
		mCtx = getApplicationContext();
	}

	/**
	 * Fetches the feed for listvalue and writes it to the private file
	 * "ReadOnlineJson_<listvalue>". It then reads that file back and rebuilds captiondate,
	 * captionvalue, listiconimg and the LDATA, LDATA1 and Listimageicon arrays. Because it parses
	 * the file and not the response, a failed download still shows the last cached feed. With no
	 * cache and no network, opening the file throws, the lists stay empty and the list shows no
	 * rows. It also sets Pageid_value, which bottomTab and onClick use to spot the current page.
	 */
	@SuppressWarnings("deprecation")

	public int getChildData(String listvalue) {
	    ArrayList<String> arraycaptiondate = new ArrayList<String>();
		System.out.println("inside listvalue function " + listvalue);
		Pageid_value = listvalue;
		// The lists are cleared first so a refresh replaces the rows instead of appending. The
		// arrays at the end are rebuilt from these lists even when parsing fails.
		captiondate.clear();
		captionvalue.clear();
		listiconimg.clear();
				String url = "http://dynamiskdesign.se/ipromotionnew/ReadOnLine_RSS.aspx"; 
				String result = null;
				InputStream is = null;
			      try {
			    	  
			    	  // Builds "<url>?pageid=<id>" with the id form-encoded as UTF-8. For example,
			    	  // id 4711 gives "...ReadOnLine_RSS.aspx?pageid=4711".
			    	  String getUrl=url;
			            if(!getUrl.endsWith("?"))
			                getUrl += "?";
			            List<NameValuePair> params = new LinkedList<NameValuePair>();
			            params.add(new BasicNameValuePair("pageid", String.valueOf(listvalue)));
			            String paramString = URLEncodedUtils.format(params, "utf-8");
			            getUrl += paramString;
				     URL refreshURL = new URL(getUrl.replace(" ", "%20"));
				
				     HttpURLConnection urlConnection = (HttpURLConnection) refreshURL.openConnection();
				     urlConnection.setRequestMethod("GET");
				     urlConnection.connect();
				     is = urlConnection.getInputStream();
				     
				     if (is != null) {

				         // Reads the whole body as UTF-8 in 1024-char chunks. If connecting or
				         // reading throws, result stays null and the cache write below is skipped.
				         final Writer writer = new StringWriter();
				         final char[] buffer = new char[1024];
				         final Reader reader = new BufferedReader(
				                 new InputStreamReader(is, "UTF-8"));
				         int n;
				         while ((n = reader.read(buffer)) != -1) {
				             writer.write(buffer, 0, n);
				         }
				         is.close();
				         result = writer.toString();
				     }
					
				    
				 }catch(MalformedURLException e) {
				    e.printStackTrace();
				 }catch(IOException e) {
				    e.printStackTrace();
				 }
			    
			    // keep the cached copy when nothing was downloaded
			    if (result != null) {
			    try{
			    // Overwrites this page id's cached feed. A failed write is ignored, and whatever
			    // file exists is read below.
			    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("ReadOnlineJson_"+listvalue, Context.MODE_PRIVATE));
			    outputStreamWriter.write(result);
			    outputStreamWriter.close();
			    }
			    catch (IOException e) {
			    }
			    }
			    try {
			        String ret = "";

			        // readLine drops line breaks, so the JSON is parsed as one joined line. That
			        // is valid because breaks between JSON tokens are only whitespace.
			        FileInputStream inputStream = openFileInput("ReadOnlineJson_"+listvalue);

			        if ( inputStream != null ) {
			            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			            String receiveString = "";
			            StringBuilder stringBuilder = new StringBuilder();

			            while ( (receiveString = bufferedReader.readLine()) != null ) {
			                stringBuilder.append(receiveString);
			            }

			            inputStream.close();
			            ret = stringBuilder.toString();
			        }
			      	System.out.println("file read "+ret);
			        JSONObject readOnlineObject = new JSONObject(ret);
			    String[] strArray;
			    // Pages are keyed "Page1" to "PageN", with N the number of keys in "Pages". A
			    // missing or malformed entry throws in the inner try and only that page is
			    // dropped. For example, keys Page1, Page2 and Page4 give N=3, so Page3 fails and
			    // Page4 is never read.
			    JSONObject pageObject = readOnlineObject.getJSONObject("Pages");	    
			    for(int i=1;i<=pageObject.length();i++)
					{
				try	{
					JSONObject pageObject2 = pageObject.getJSONObject("Page"+i);
					String thumIMage = null, enclosure, text, isflash;
					String date_val = pageObject2.getString("Date");
					// Empty Enclosure, ThumImage, Text and IsFlash become "0", the marker the row
					// click handler and getView test for. It also keeps the trailing isFlash field
					// non-empty, because split("~") drops trailing empty parts and would otherwise
					// lose it.
					if (pageObject2.getString("Enclosure").equalsIgnoreCase("")) {
						enclosure = "0";
					} else {
						enclosure = pageObject2.getString("Enclosure");
					}
					if (pageObject2.getString("ThumImage").equalsIgnoreCase("")) {
						thumIMage = "0";
					} else if(!pageObject2.getString("ThumImage").equalsIgnoreCase("")) {
						if (!pageObject2.getString("ThumImage").toString().contains("ftp://")) {
						thumIMage = Download(pageObject2.getString("ThumImage"),"thumimg" + i +".png", "thumimg");
						}else{
						thumIMage = "0";
						}
					}
					if (pageObject2.getString("Text").equalsIgnoreCase("")) {
						text = "0";
					} else {
						text = pageObject2.getString("Text");
					}
					if (pageObject2.getString("IsFlash").equalsIgnoreCase("")) {
						isflash = "0";
					} else {
						isflash = pageObject2.getString("IsFlash");
					}
					// Record layout is date~caption~text~pageId~thumb~enclosure~isFlash. The date
					// leads so the sort below orders by it. No field may contain "~", or the later
					// split shifts every part after it.
					arraycaptiondate.add(date_val + "~" + pageObject2.getString("PageCaption")
									+ "~" + text + "~" + pageObject2.getString("PageId") + "~"
									+ thumIMage + "~" + enclosure + "~"
									+ isflash);
						

				    
			    }catch (Exception e) {
			    	System.out.println("exception check "+e);
			}}
				
			    // Reverse string order on whole records, so records run by their date text
			    // descending, e.g. "B~..." before "A~...". This is newest first only when the
			    // feed's date text sorts like time, and equal dates fall back to the caption.
			    Collections.sort(arraycaptiondate, Collections.reverseOrder());				
			    for (int i = 0; i < arraycaptiondate.size(); i++) {
					// Regroups each record: part 0 goes to captiondate, part 4 (thumbnail path or
					// "0") to listiconimg, and parts 1, 2, 3, 5 and 6 to captionvalue. For
					// example, "D~Nyheter~0~55~0~0~0" yields date "D", icon "0" and
					// "Nyheter~0~55~0~0".
					strArray = arraycaptiondate.get(i).split("~");
					captiondate.add(strArray[0]);
					captionvalue.add(strArray[1] + "~" + strArray[2] + "~"
							+ strArray[3] + "~" + strArray[5] + "~"
							+ strArray[6]);						
					listiconimg.add(strArray[4]);
						}
			    }catch (Exception e) {
			    	System.out.println("exception in readonline "+e);
			}

		System.out.println("size check "+captionvalue.size()+","+captiondate.size()+","+listiconimg.size());
		// New array objects replace the old ones, so the adapter shows the new rows once
		// notifyDataSetChanged runs on the UI thread.
		LDATA = new String[captionvalue.size()];
		captionvalue.toArray(LDATA);
		LDATA1 = new String[captiondate.size()];
		captiondate.toArray(LDATA1);

		Listimageicon = new String[listiconimg.size()];
		listiconimg.toArray(Listimageicon);

		return 1;
	}

	/**
	 * Runs on the UI thread once the first load is done. It sets up the back and share buttons,
	 * then the pull-to-refresh list with its adapter and row click handling, and finally builds
	 * the tab bar.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void viewData1() {
		System.out.println("viewdata1 in childlistpage");
		/**
		 * This Back Button
		 */
		Button backbut = (Button) findViewById(R.id.backbut);
		backbut.setText("Tillbaka");
		backbut.setTextSize(9);
		backbut.setVisibility(View.VISIBLE);
		backbut.setTextColor(Color.WHITE);
		// Stops a playing clip before leaving, because the static player is not tied to this
		// activity. Errors from a player in an unusable state are ignored.
		backbut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				} catch (Exception e) {
				}

				finish();
			}
		});
		 
		Button sharebut = (Button) findViewById(R.id.infobut);
		sharebut.setVisibility(View.VISIBLE);
		sharebut.setText(extraButTxt);
		sharebut.setTextSize(9);
		sharebut.setTextColor(Color.WHITE);
		sharebut.setTypeface(Typeface.DEFAULT_BOLD);
		sharebut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				} catch (Exception e) {
				}
				// Opens the system chooser titled "Dela via" for a plain-text send; no text extra
				// is attached here.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");

				startActivity(Intent.createChooser(i, "Dela via"));
			}
		});

		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.SubMainLayout);
		 listView = (PullToRefreshListView) findViewById(R.id.list);
		 	listView.setDivider( new ColorDrawable(getResources().getColor(R.color.Black)));
		    listView.setDividerHeight(1);
		// A pull reloads the same ListId on a new thread. Then, on the UI thread, it tells the
		// adapter the arrays changed and hides the refresh header.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread(new Runnable() {
					public void run() {
						getChildData(bundle.getString("ListId"));
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						});
					}
				}).start();
			}
		});
		// Implement a ScrollListener (optional)
		        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		            @Override
		            public void onScrollStateChanged(AbsListView absListView, int scrollState) {}
		            @Override
		            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		            }
		        });
        // Created only now because getCount reads LDATA.length, and LDATA is null until
        // getChildData has run.
        adapter = new PullToRefreshListViewSampleAdapter(this);
        listView.setAdapter(adapter);
		/**
		 * AdapterView.OnItemClickListener Item Click Listener
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					String[] strArray;
					// Reads captionvalue at the position the list reports. Parts are [0] caption,
					// [1] text, [2] page id, [3] enclosure URL or "0" and [4] isFlash flag.
					strArray = captionvalue.get(position).split("~");
					System.out.println("1..........." + captionvalue.get(position));

					// With no enclosure, opens the detail page with the text and this row's page
					// id, passing this list's id and super-root id as its parents.
					if (strArray[3].equalsIgnoreCase("0")) {
						System.out.println("enclosure is empty");
						Intent intent = new Intent(
								ChildListPage.this,
								SubPageDetails.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("Text",strArray[1]);
						bundle1.putString("subPageListId", strArray[2]);
						bundle1.putString("subPageRootId", bundle.getString("ListId"));
						bundle1.putString("subPageListSuperRootId", bundle.getString("ListSuperRootId"));
						intent.putExtras(bundle1);
						startActivity(intent);
					} else if (!strArray[3].equalsIgnoreCase("0")) {
						System.out.println("enclosure is not empty " + strArray[3]);
						// With an enclosure, a tap while any clip plays only stops it, so a second
						// tap acts as stop. The next tap starts this row's media.
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.stop();
						} else {
							// IsFlash "1" sends the URL to WebPage when the Flash package is
							// installed. Otherwise it shows a dialog offering a download page.
							if(strArray[4].equalsIgnoreCase("1"))
							{
								if (isFlashAvailable(ChildListPage.this)) {
									System.out.println("adobe player is installed ");
									String videoUrl = strArray[3];									
									{
										Intent i = new Intent(
												ChildListPage.this,
												WebPage.class);
										Bundle b = new Bundle();
										b.putString("WebId",
												bundle.getString("ListSuperRootId"));
										b.putString("Url", videoUrl);
										i.putExtras(b);
										startActivity(i);
									}	
									

								} else {
									System.out.println("adobe player is not installed ");
									ALERTMESSAGE("Du måste installera Flash Player för att se filmen. \n\nKlicka på Ok för att få Flash player nedladdningslänk i webbläsaren. \n\nDå kan du ladda ner den senaste versionen av Flash Player för Android genom att klicka på länken.");
								}
							}else{
							// Only one player holds media resources at a time. MediaPlayer.create
							// returns null when it cannot prepare the URI; the start call then
							// throws, and the catch below absorbs it.
							if (mPlayer != null)
								mPlayer.release();
							mPlayer = MediaPlayer.create(ChildListPage.this, Uri.parse(strArray[3]));
							mPlayer.start();
							} 

						}
					}

				} catch (Exception e) {
					System.out.println("exception 3 " + e);
				}
			}

		});

		
	
		bottomTab();

	}

	/**
	 * This TAB Menu Method
	 */
	public void bottomTab() {
		// Rebuilds the shared CommonClass lists of visible top-level pages from Welcome.pagesNode,
		// then adds one TableRow of tab cells to BottomLayout. The four lists run parallel by
		// index and are static, so clearing them replaces whatever an earlier screen stored. A
		// top-level page has RootId "0" and HiddenPage other than "1"; entries missing a key throw
		// and are skipped.
		CommonClass.arraycaption.clear();
		CommonClass.arrayicon.clear();
		CommonClass.PageId.clear();
		CommonClass.PageTypeId.clear();
		// Keys run "Pages1" to "PagesN", with N the size of the "Pages" map; onClick searches the
		// same way.
		for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			try {					
				if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId")
						.equalsIgnoreCase("0")) {
					if (!Welcome.pagesNode.get("Pages").get("Pages" + i).get("HiddenPage").equalsIgnoreCase("1"))
					{
				// An empty IconCaption falls back to PageCaption.
				if (Welcome.pagesNode.get("Pages").get("Pages" + i)
						.get("IconCaption").equalsIgnoreCase("")) {
					CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages")
							.get("Pages" + i).get("PageCaption"));
				} else {
					CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages")
							.get("Pages" + i).get("IconCaption"));
				}
				CommonClass.arrayicon.add(Welcome.pagesNode.get("Pages")
						.get("Pages" + i).get("IconImage"));
				CommonClass.PageId.add(Welcome.pagesNode.get("Pages")
						.get("Pages" + i).get("PageId"));
				CommonClass.PageTypeId.add(Welcome.pagesNode.get("Pages")
						.get("Pages" + i).get("PageTypeId"));
			}
				}
			} catch (Exception e) {

			}
		}
		TableLayout BottomLayout = (TableLayout)findViewById(R.id.BottomLayout);
		TableRow tablerow = new TableRow(this);
		tablerow.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// For example, 7 visible pages give check 2: cells 0 to 3 hold the first four pages and
		// cell 4 holds "Mer", so pages after the fourth get no cell here. With 5 or fewer pages,
		// each cell is a fifth of the screen wide.
		if (CommonClass.PageId.size() <= 5) {
			check = 1;
		} else {
			check = 2;
		}
		switch (check) {
		case 1:
			for (i = 0; i < CommonClass.PageId.size(); i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				// The cell, icon wrapper, icon and caption of one tab all get id i. onClick
				// compares the tapped id with lay.get(j).getId() to find the tab, and clicks are
				// wired on the cell and the wrapper.
				lay.get(i).setId(i);
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5,TableRow.LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5,TableRow.LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				// "0" marks a page without an icon. Otherwise the value is a file path loaded with
				// createFromPath and tinted gray for the unselected state.
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
					 Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));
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
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));

				// A cell is highlighted (selected background, white caption, white icon) when its
				// page is this list, its root or its super-root. Each extra lookup has its own
				// try, because a missing extra returns null and equalsIgnoreCase then throws,
				// skipping only that check.
				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					// The white tint reuses Icon_img, which at this point is the drawable just
					// loaded for this cell, since the icon is not "0".
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					// Selection lets the MARQUEE ellipsize scroll a long caption, so only
					// highlighted captions scroll.
					IconCaption.get(i).setSelected(true);
				}
				 try {
	            if (bundle.getString("ListRootId")
	  					.equalsIgnoreCase(CommonClass.PageId.get(i))) {
	  				lay.get(i).setBackgroundResource(R.drawable.over);
	  				IconCaption.get(i).setTextColor(Color.WHITE);
	  				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
	  					 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
	  				}
	  				IconCaption.get(i).setSelected(true);
	  			}
	          } catch (Exception e) {
	        	  
	          } try {
			if (bundle.getString("ListSuperRootId")
					.equalsIgnoreCase(CommonClass.PageId.get(i))) {
				lay.get(i).setBackgroundResource(R.drawable.over);
				IconCaption.get(i).setTextColor(Color.WHITE);
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
					 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
					 IconButton.get(i).setBackgroundDrawable(Icon_img);
				}
				IconCaption.get(i).setSelected(true);
			}
          } catch (Exception e) {
        	  
          }
				 
				tablerow.addView(lay.get(i));

			}
			break;
		case 2:
			for (i = 0; i < 4; i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 4,TableRow.LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 4,TableRow.LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
					 Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));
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
				IconCaption.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				IconCaption.get(i).setSingleLine();
				IconCaption.get(i).setTextSize(12);
				IconButton.get(i).setId(i);
				butlay.get(i).addView(IconButton.get(i));
				lay.get(i).addView(butlay.get(i));
				lay.get(i).addView(IconCaption.get(i));

				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
				 try {
		            if (bundle.getString("ListRootId")
		  					.equalsIgnoreCase(CommonClass.PageId.get(i))) {
		  				lay.get(i).setBackgroundResource(R.drawable.over);
		  				IconCaption.get(i).setTextColor(Color.WHITE);
		  				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
		  					 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
							 IconButton.get(i).setBackgroundDrawable(Icon_img);
		  				}
		  				IconCaption.get(i).setSelected(true);
		  			}
		           } catch (Exception e) {
		        	   
		           } try {
				if (bundle.getString("ListSuperRootId")
						.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
           } catch (Exception e) {
        	   
           }try {
				// This branch also highlights the page named by the "AltListId" extra, which the
				// five-or-fewer branch does not check.
				if (bundle.getString("AltListId")
						.equalsIgnoreCase(CommonClass.PageId.get(i))) {
					lay.get(i).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
					IconCaption.get(i).setSelected(true);
				}
          } catch (Exception e) {
       	   
          }
				tablerow.addView(lay.get(i));

			}
			// The fifth cell, "Mer", is a fifth of the screen wide, with a fixed 35 px wrapper
			// height and a gray placeholder icon. Its id is 4, the value onClick tests when check
			// is 2.
			lay.add(new LinearLayout(this));
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);
			lay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5,TableRow.LayoutParams.WRAP_CONTENT));
			lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			lay.get(4).setOnClickListener(this);
			lay.get(4).setClickable(true);

			butlay.add(new LinearLayout(this));
			butlay.get(4).setId(4);
			butlay.get(4).setPadding(0, 5, 0, 0);
			butlay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5,35));
			butlay.get(4).setOnClickListener(this);
			butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);

			IconButton.add(new ImageView(this));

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
			IconCaption.get(4).setTextSize(12);
			IconButton.get(4).setId(4);
			butlay.get(4).addView(IconButton.get(4));
			lay.get(4).addView(butlay.get(4));
			lay.get(4).addView(IconCaption.get(4));

			// Highlighted when the current page is the fifth top-level page, which has no cell of
			// its own in this layout.
			if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(4))) {
				lay.get(4).setBackgroundResource(R.drawable.over);
			}
			
			try {
	            // "FromMer" "yes" also highlights it. i is 4 after the loop above, so the caption
	            // and icon changed here are the Mer cell's. The tint is applied only when the
	            // fifth page's icon entry is not "0".
	            if (bundle.getString("FromMer")
	  					.equalsIgnoreCase("yes")) {
	  				lay.get(4).setBackgroundResource(R.drawable.over);
					IconCaption.get(i).setTextColor(Color.WHITE);
					if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
						 Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
						 IconButton.get(i).setBackgroundDrawable(Icon_img);
					}
	  			}
	          } catch (Exception e) {
	        	  
	          }
			tablerow.addView(lay.get(4));
			break;
		}
		BottomLayout.addView(tablerow);
		

	}

	/**
	 * Handles taps on tab cells. It walks j from 0 up to the field i left by bottomTab and matches
	 * the view id against each cell id, then acts on that page's PageTypeId. 6 opens DetailPage, 7
	 * opens a list screen chosen by the page's Listtype, 3 opens WebPage and 4 does nothing. Types
	 * 6 and 3 do nothing when the tab is the page already shown.
	 */
	public void onClick(View v) {

		int viewid = v.getId();
		
		for (int j=0;j<this.i;j++) {

			if (viewid == lay.get(j).getId()) {
				try {
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				} catch (Exception e) {
				}
				// parseInt throws on a non-numeric PageTypeId, and nothing in this method catches
				// it.
				if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 6) {
					if (!Pageid_value.equalsIgnoreCase(CommonClass.PageId
							.get(j))) {

						Intent intent = new Intent(ChildListPage.this,
								DetailPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("detailId",CommonClass.PageId.get(j));
						intent.putExtras(bundle);
						startActivity(intent);

					}

				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 7) {
					ArrayList listType = null;
					String npageid = null;
					try {
						// Finds the top-level page with this id and records its Listtype. listType
						// is replaced by a new list on each match, so get(0) is the type of the
						// last match. If nothing matches, listType stays null.
						for (int i = 1; i <= Welcome.pagesNode.get("Pages")
								.size(); i++) {
							try {
								if (Welcome.pagesNode.get("Pages")
										.get("Pages" + i).get("RootId")
										.equalsIgnoreCase("0")) {
									if (Welcome.pagesNode.get("Pages")
											.get("Pages" + i)
											.get("PageId")
											.equalsIgnoreCase(
													CommonClass.PageId
															.get(j))) {
										npageid = Welcome.pagesNode
												.get("Pages")
												.get("Pages" + i)
												.get("PageId");
										listType = new ArrayList();
										try {
											if (Welcome.pagesNode
													.get("Pages")
													.get("Pages" + i)
													.get("PageId")
													.equalsIgnoreCase(npageid)) {
												listType.add(Welcome.pagesNode
														.get("Pages")
														.get("Pages" + i)
														.get("Listtype"));
											}
										} catch (Exception e) {
										}
									}
								}
							} catch (Exception e) {
					}
						}
					} catch (Exception e) {
						// An exception outside the per-entry try, for example a missing "Pages"
						// map, ends the whole process.
						System.exit(0);
					}
					// Listtype "11" opens TabListPage without the map. "8" and "9" open
					// ButtonListPage with the video upload button hidden or shown. Any other value
					// opens ListPage.
					if (listType.get(0).toString().equalsIgnoreCase("11")) {
						Intent intent = new Intent(ChildListPage.this,
								TabListPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("kartaflag", "no_displaykarta");
						bundle.putString("ListId", npageid);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if (listType.get(0).toString().equalsIgnoreCase("8")) {
						Intent intent = new Intent(ChildListPage.this,
								ButtonListPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("ButtonListId",npageid);
						bundle.putString("VideoUploadButton", "invisible");
						intent.putExtras(bundle);
						startActivity(intent);

					}

					else if (listType.get(0).toString().equalsIgnoreCase("9")) {
						Intent intent = new Intent(ChildListPage.this,
								ButtonListPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("ButtonListId",npageid);
						bundle.putString("VideoUploadButton", "visible");
						intent.putExtras(bundle);
						startActivity(intent);

					}
					else {
						Intent intent = new Intent(ChildListPage.this,
								ListPage.class);

						Bundle bundle = new Bundle();
						bundle.putString("ListId", npageid);
						intent.putExtras(bundle);
						startActivity(intent);

					}

				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 3) {
					
					if (!Pageid_value.equalsIgnoreCase(CommonClass.PageId
							.get(j))) {

						Intent intent = new Intent(this, WebPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("WebId", CommonClass.PageId.get(j));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 4) {

				}

			}
			// This test sits inside the loop, so it runs on the first pass. Cell ids 0 to 3 never
			// equal 4, so a Mer tap reaches MorePage at j=0 and break ends the loop.
			if (check == 2) {
				if (viewid == lay.get(4).getId()) {					
					Intent intent = new Intent(ChildListPage.this,MorePage.class);
					startActivity(intent);
					break;
				}
			}
		}

	}	 
	 
	 
	 /**
	  * Downloads Url to filename through DownloadTask and returns the path that task yields,
	  * blocking the caller on get(). A call with the same URL as the call before (ignoring case)
	  * returns the remembered path without downloading. For example, two consecutive pages sharing
	  * one thumbnail URL download it once. A failure yields null, which is remembered too. The
	  * flag is compared ignoring case, so "thumimg" raises thumimgCounter even when the download
	  * failed.
	  */
	 public String Download(String Url, String filename,String flag)
     {
         String filepath = null;
         if (!lastUrl.equalsIgnoreCase(Url)) {
             lastUrl = Url;
             try {
                 AsyncTask<String, Void, String> res = new DownloadTask().execute(Url, filename);
                 filepath = res.get();
             } catch (Exception e) {
                 e.printStackTrace();
             }
             if (flag.equalsIgnoreCase("thumImg"))
                 CommonClass.thumimgCounter = CommonClass.thumimgCounter + 1;
             else if (flag.equalsIgnoreCase("img"))
                 CommonClass.imgCounter = CommonClass.imgCounter + 1;
             lastFilepath = filepath;
         } else
             filepath = lastFilepath;
         return filepath;
     }
	 
	 
	 /**
	  * Asks ActivityManager for the single top task and returns true when its top activity belongs
	  * to another package, stopping any playing clip in that case. An empty task list returns
	  * false, and so does any exception, such as a failed service lookup.
	  */
	 public static boolean isAppSentToBackground(final Context context) {
	        try {
	            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
	            if (!tasks.isEmpty()) {
	                ComponentName topActivity = tasks.get(0).topActivity;
	                if (!topActivity.getPackageName().equals(context.getPackageName())) {
	                	Log.w(" YES TRUE ", "isAppSentToBackground ");
	                    try
	    	            {
	    	    	    	if(mPlayer!=null && mPlayer.isPlaying())
	    	    	    	{
	    	    	    		mPlayer.stop();
	    	    	    	}
	    	            }catch(Exception e)
	    	            {}
	                    return true;
	                }
	            }
	            Log.w(" YES FALSE ", "isAppSentToBackground ");
	        }catch (Exception e) {
	            return false;
	        }

	        return false;
	    }
	 /**
	  * Checks on every pause whether the app left the foreground, so a clip does not keep playing
	  * behind another app. mCtx is passed because the check is static.
	  */
	 @Override
		protected void onPause() {			
			super.onPause();
			isAppSentToBackground(mCtx);						
		}
	  /**
	   * Back stops the clip, sets CommonClass.PageType to "Another" and finishes. Returning true
	   * consumes the key, so the default back handling does not run; other keys go to the default
	   * handler.
	   */
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {

	        switch (keyCode) {

	            case KeyEvent.KEYCODE_BACK:
					Log.w("blp back button", "clicked ");
					try {
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.stop();
						}
					} catch (Exception e) {
					
					}
					CommonClass.PageType = "Another";
					finish();
					return true;				
	            default:
	                break;
	        }
	        return super.onKeyDown(keyCode, event);
	    } 
	   
	  /**
	   * Runs when returning to this activity with a network up. PageType "None" triggers the
	   * publish-time check and the start-page redirect, while "Another" only resets PageType to
	   * "None" so the next restart runs them. The check reads the cached stamp, fetches a fresh
	   * one within 3 seconds, stores it and compares the file before and after; a change ends the
	   * process. Otherwise, a start page id other than "0" opens ButtonListPage as an alternate
	   * start page and finishes this activity.
	   */
	  @Override
	  protected void onRestart() {		
	  	super.onRestart();
	  	if (checkInternetConnection()) {
	      if(CommonClass.PageType.equalsIgnoreCase("None"))
	      {
	    	  String beforeRead = "",afterRead="",pt="";
	  		try {
	  	        // A missing file leaves beforeRead empty.
	  	        FileInputStream inputStream = openFileInput("PublishTime_Pingst");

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
	  		try {
	  	    	String url = "http://www.dynamiskdesign.se/ipromotionnew/json/pt_296.json";
	  	        AsyncTask<String, Void, String> ptReceiveResult = new PublishTime().execute(url);
	  	        // A timeout or failure leaves pt empty, and the next line falls back to the cached
	  	        // value, so no change is found. For example, cached "123" and fetched "124" make
	  	        // afterRead "124", and the process ends.
	  	        pt = ptReceiveResult.get(3, TimeUnit.SECONDS);
	  		} catch (Exception e) {}
	  		if (pt.equals("")) pt = beforeRead;
	  		try {
	  			 	// The file is rewritten every time, with either the fetched stamp or the
	  			 	// cached one.
	  			 	OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("PublishTime_Pingst", Context.MODE_PRIVATE));
	  			 	outputStreamWriter.write(pt);
	  			 	outputStreamWriter.close();
	  			    }
	  			    catch (IOException e) {
	  			    }

	  			    try {
	  			        FileInputStream inputStream = openFileInput("PublishTime_Pingst");

	  			        if ( inputStream != null ) {
	  			            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	  			            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	  			            String receiveString = "";
	  			            StringBuilder stringBuilder = new StringBuilder();

	  			            while ( (receiveString = bufferedReader.readLine()) != null ) {
	  			                stringBuilder.append(receiveString);
	  			            }

	  			            inputStream.close();
	  			           afterRead= stringBuilder.toString();
	  			        }
	  			    }
	  			    catch (Exception e) {
	  			    }
	  			    // Compared ignoring case. On a first run with no file, beforeRead is "" and a
	  			    // successful fetch makes afterRead non-empty, which also ends the process.
	  			    if(!beforeRead.equalsIgnoreCase(afterRead))
	  	            {

	  			    	if(!beforeRead.equalsIgnoreCase(afterRead))
	  			    	{
	  			    		// Ending the process drops all in-memory state, such as
	  			    		// Welcome.pagesNode and the static player, so no content loaded before
	  			    		// the change stays in memory.
	  			    		android.os.Process.killProcess(android.os.Process.myPid()); 
	  			    	} 
	  	            }
	  			// db is null when onCreate ran offline, so it is opened here before the query.
	  			if (db == null) db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
	  			Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
	  			// Only the first StartPage row is read. An empty table counts as "0", meaning no
	  			// alternate start page.
	  			if (c.getCount() != 0) {
	  				c.moveToFirst();
	  				commonclass.startId = c.getString(0);
	  			} else {
	  				commonclass.startId = "0";
	  			}
	  			c.close();
	  			if (!commonclass.startId.equalsIgnoreCase("0")) {
	  				// Reads only the first StartpageDetails row into the commonclass instance and
	  				// the static CommonClass fields. With no row, those fields keep whatever they
	  				// held.
	  				Cursor c1 = db
	  						.rawQuery(
	  								"select CAPTION,ID,ROOTID,SUPERROOTID,BUTTONLISTLATITUDE,BUTTONLISTLONGITUDE,BUTTONLISTNEWSID,BUTTONLISTISSEPERATE,BUTTONCOLOR,TOPBARIMAGE,VIDEOUPLOADBUTTON from StartpageDetails",
	  								null);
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
	  				Intent intent = new Intent(ChildListPage.this,
	  						ButtonListPage.class);
	  				// Reuses bundle, which still holds this page's extras, so those are sent along
	  				// with the start-page values.
	  				bundle.putString("ListCaption", commonclass.caption);
	  				bundle.putString("ButtonListId", commonclass.startid);
	  				bundle.putString("ButtonListRootId", commonclass.rootid);
	  				bundle.putString("ButtonListSuperRootId",
	  						commonclass.superrootid);
	  				bundle.putString("ButtonListLatitude",
	  						commonclass.latitude);
	  				bundle.putString("ButtonListLongitude",
	  						commonclass.longitude);
	  				bundle.putString("ButtonListNewsId", commonclass.newsid);
	  				bundle.putString("ButtonListIsseperate", commonclass.issep);
	  				bundle.putString("ButtonColor",
	  						CommonClass.bl_ButtonColor);
	  				bundle.putString("TopbarImage",
	  						CommonClass.bl_TopbarImage);
	  				bundle.putString("VideoUploadButton",
	  						CommonClass.bl_videoUploadButton);
	  				bundle.putString("alternateStartPage", "yes");
	  				intent.putExtras(bundle);
	  				startActivity(intent);
	  				finish();
	  			}
	      }else if(CommonClass.PageType.equalsIgnoreCase("Another"))
	      {
	    	  CommonClass.PageType="None";
	      }
	  	}
	  }
	  /**
	   * Returns true only when an active network exists and is both available and connected.
	   * Otherwise it switches to the progress screen and shows a non-cancelable dialog whose OK
	   * finishes this activity and opens the home screen. The caller gets false at once, before
	   * the user answers.
	   */
	  private boolean checkInternetConnection() {
			// get Connectivity Manager object to check connection
			boolean returnvalue;
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			// Check for network connections
			if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
				returnvalue = true;
			else {
				returnvalue = false;
				setContentView(R.layout.progress_screen);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChildListPage.this);

				// set title
				alertDialogBuilder.setTitle("Varning");

				// set dialog message
				alertDialogBuilder
						.setMessage("Vänligen Anslut till Internet")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										ChildListPage.this
												.finish();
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
			return returnvalue;
		}

	/**
	 * Decodes the image at path scaled down for a target size. The first pass only reads the
	 * dimensions into options; the second decodes with the computed sample size, keeping memory
	 * low for large files. decodeFile returns null when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromPath(String path, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		return bmp;
	}

	/**
	 * Derives the sample size from the shorter side, applied only if either side exceeds the
	 * request. For example, a 120x80 image for 30x30 gives 80/30 = 2.67, which rounds to 3. A
	 * 100x10 image gives round(0.33) = 0, which BitmapFactory treats as 1. Images within the
	 * request keep 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

		}
		return inSampleSize;
	}

    /** Flash player checking */
    public static boolean isFlashAvailable(Context con)
    {
        // Detects Flash by looking up its package. NameNotFoundException means not installed and
        // leaves the result false.
        final String flash = "com.adobe.flashplayer";
        String mVersion;
        boolean returnvalue = false;
        try
        {
            PackageInfo info = con.getPackageManager().getPackageInfo(flash, 0);
            mVersion = info.versionName;
            Log.d("Flash", "Installed: " + mVersion);
            returnvalue = true;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("Flash", "Not installed");
        }

        return returnvalue;

    }
	 /**
	  * Shows msg with two buttons: Ok opens a Flash download page in the browser, and Cancel only
	  * closes the dialog.
	  */
	 public void ALERTMESSAGE(String msg){
		 AlertDialog.Builder builder = new AlertDialog.Builder(ChildListPage.this);
		 builder.setMessage(msg)     
	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	          	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://helpx.adobe.com/flash-player/kb/archived-flash-player-versions.html#Flash Player archives"));
	             	startActivity(browserIntent);
	           }
	       })
	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	              dialog.cancel();
	           }
	       })
	        .show();
	}
	 /**
	  * Adapter for the rows of the child page list.
	  */
	
	  public class PullToRefreshListViewSampleAdapter extends BaseAdapter {
		 
			/**
			 * The adapter reads the outer activity's LDATA, LDATA1 and Listimageicon on every
			 * call. Replacing those arrays and calling notifyDataSetChanged is all a refresh
			 * needs.
			 */
			private LayoutInflater mInflater;
		  
			public PullToRefreshListViewSampleAdapter(Context context) {
				mInflater = LayoutInflater.from(context);
				
			
			}
		  /**
		   * LDATA must be set before the list asks for a count, which holds because the adapter is
		   * created after the first load.
		   */
		  @Override

			public int getCount() {
				
				System.out.println("ldata length " + LDATA.length);
				return LDATA.length;
			}
		  /**
		   * Returns the position itself instead of row data; the click handler reads captionvalue
		   * by position.
		   */
		  public Object getItem(int item) {
				return item;
			}

			public long getItemId(int position) {
				return position;
			}
		  
		  
		  
/**
 * Picks a row layout only when a new view must be inflated and stores its child views in a
 * ViewHolder tag; recycled views reuse that tag. It then fills the caption, date and thumbnail,
 * each in its own try. A layout lacking that view, or a missing value, leaves only that part
 * unset.
 */
public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				
				
				// These outer fields are set to 1, 1 and 0 here, so the chain below picks "6" and
				// every row uses pellesblog_layout. The other branches map other flag combinations
				// to layouts 2 to 8.
				thumnail = "1";        date = "1";        teaserText = "0";
				System.out.println("layout check "+thumnail+date+teaserText);
				
				if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("0")) {
					checklistvalue = "8";
				} else if (thumnail.equalsIgnoreCase("1") && date.equalsIgnoreCase("1") && teaserText.equalsIgnoreCase("0")) {
					System.out.println("checklit value is 6");
					checklistvalue = "6";
				}  else if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("1")) 
				{
					checklistvalue = "5";
				} 
				else if (thumnail.equalsIgnoreCase("0") && date.equalsIgnoreCase("1") && teaserText.equalsIgnoreCase("0")) 
				{
					checklistvalue="7";					
				}else if (thumnail.equalsIgnoreCase("1") && date.equalsIgnoreCase("0") && teaserText.equalsIgnoreCase("0")) {
					// For the 1/0/0 combination, one specific ListId gets layout 3 instead of 2.
					if(bundle.getString("ListId").equalsIgnoreCase("33794"))
					{
						checklistvalue = "3";	
					}else{
					checklistvalue = "2";
					}
					
				} 
				else{
						checklistvalue = "4";
					
				}
				System.out.println("checklistvalue check "+checklistvalue);
				switch (Integer.parseInt(checklistvalue)) {
				case 0:
						
					convertView = mInflater.inflate(R.layout.textview_narmaste,null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);					
					convertView.setTag(holder);
					break;					 
				case 2:
						
					convertView = mInflater.inflate(R.layout.omoss_layout,null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);	
					convertView.setTag(holder);
					break;
				case 3:
						
					convertView = mInflater.inflate(R.layout.verksamheter_layout,null);
					holder = new ViewHolder();
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.starImg);
					holder.listiconimgTwo=(ImageView)convertView.findViewById(R.id.companyLogo);	
					convertView.setTag(holder);
					break;
				case 4:
						
					convertView = mInflater.inflate(R.layout.other_layout,null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);					
					convertView.setTag(holder);
					break;
				case 5:
						
					convertView = mInflater.inflate(R.layout.forsamlingar_layout,null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);					
					convertView.setTag(holder);
					break;
				case 6:
					convertView = mInflater.inflate(R.layout.pellesblog_layout,
							null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView) convertView.findViewById(R.id.datelistcontent);
					holder.listiconimg = (ImageView) convertView.findViewById(R.id.listimageView1);					
					convertView.setTag(holder);
					break;
				case 7:
						
					convertView = mInflater.inflate(R.layout.textview_calendar,null);
					holder = new ViewHolder();
					holder.title = (TextView)convertView.findViewById(R.id.listcontent);
					holder.title1 = (TextView)convertView.findViewById(R.id.datelistcontent);					
					convertView.setTag(holder);
					break;
				case 8:
					
					convertView = mInflater.inflate(R.layout.no_thumnail_teasertext_date,null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.listcontent);					
					convertView.setTag(holder);
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			try {
				System.out.println("LDATA[position] "+LDATA[position]);
				// Only the caption before the first "~" is shown; for example, "Nyheter~0~55~0~0"
				// shows "Nyheter". Html.fromHtml turns tags and entities in it into styled text.
				String htmlstring = LDATA[position].split("~")[0];
				holder.title.setText(Html.fromHtml(htmlstring));
				holder.title.setPadding(0, 0, 40, 0);
				holder.title.setWidth(screenWidth);
				holder.title.setTextSize(14);
			} catch (Exception e) {}
			
			try {
				System.out.println("LDATA1[position] "+LDATA1[position]);
				holder.title1.setText(LDATA1[position]);
			} catch (Exception e) {}		
			
			try {
				System.out.println("Listimageicon[position] "+Listimageicon[position]);
				// "0" means no thumbnail and shows default_icon. Otherwise the downloaded file is
				// decoded for about 30x30 px and set as the icon background. A null path throws
				// here and leaves the icon as the recycled view had it.
				if (Listimageicon[position].equals("0")) { 					
						if (holder.listiconimg != null) {
						holder.listiconimg.setBackgroundResource(R.drawable.default_icon);
						}
					} else {

						Bitmap bm = decodeSampledBitmapFromPath(
						Listimageicon[position], 30, 30);
						DListiconimageURL = new BitmapDrawable(getResources(),bm);
						if (holder.listiconimg != null) {
							holder.listiconimg.setBackgroundDrawable(DListiconimageURL);
							
						}
			        }
				
			} catch (Exception e) {
			   
			}
				
			
			return convertView;
}
	/*
		store component widgets of individual list item
		
	 */
	    class ViewHolder {
		/**
		 * listiconimgTwo is looked up only in layout 3. title and title1 stay null in layouts
		 * without them, and the try blocks in getView absorb that.
		 */
		ImageView listiconimg,listiconimgTwo;
		TextView title;
		TextView title1;
		
	}


}}
