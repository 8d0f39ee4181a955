/*
 * Shows one page as up to five buttons for its direct child pages, plus an optional map button,
 * above a pull-to-refresh news feed. onCreate reads the page's settings from intent extras or the
 * Welcome.pagesNode entry and shows a spinner. A worker thread then gathers the children and the
 * feed id in getChildPages, after which viewData fills the buttons on the UI thread and starts
 * loadFeed. Children come either from Welcome.sepPagesNode or from CommonClass's start and other
 * JSON objects. A toggle stores this page and its settings in the StartPageDB database so a later
 * start can open it, and the static MediaPlayer plays feed audio.
 */
package se.zendatro.pingst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ButtonListPage extends Activity {

	ArrayList<String> captiondate = new ArrayList<String>();
	List<String> captionvalue = new ArrayList<String>();
	List<String> listiconimg = new ArrayList<String>();
	/**
	 * Read by the adapter's notifyDataSetChanged; they start empty so the list shows no rows
	 * before the first load.
	 */
	String[] Listimageicon = new String[0], LDATA = new String[0], LDATA1 = new String[0];
	PullToRefreshListViewSampleAdapter adapter;
	PullToRefreshListView listView;
	/**
	 * Static, so a clip started from one ButtonListPage can still be stopped from another instance
	 * or from goBack.
	 */
	static MediaPlayer mPlayer = null;

	Bundle bundle;
	HashMap<String, String> page;
	/**
	 * Direct child pages in the order found, at most one per PageId (see addChild); viewData turns
	 * the first five into buttons.
	 */
	ArrayList<HashMap<String, String>> children = new ArrayList<HashMap<String, String>>();
	String id, caption, rootId, superRootId, latitude, longitude, newsId, isSep, buttonColor, topbarImage, videoUpload;
	/**
	 * Page id whose feed loadFeed reads; it stays null when neither newsId nor any child supplies
	 * one, and loadFeed then only ends the refresh.
	 */
	String feedId = null;
	/**
	 * Created with new rather than started as an activity; this class only calls its
	 * getIsseperateGrossister and DownloadIssep.
	 */
	final ListPage listpage = new ListPage();
	private SQLiteDatabase db;
	ProgressDialog progressBar;
	int screenWidth, screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttonlistpage);
		db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);
		bundle = getIntent().getExtras();
		id = bundle.getString("ButtonListId");
		try {
			// The last page whose PageId matches id wins; a missing "Pages" entry or a null id
			// throws, page stays null, and value() falls back to extras and "0".
			for (HashMap<String, String> p : Welcome.pagesNode.get("Pages").values()) {
				if (id.equalsIgnoreCase(p.get("PageId"))) {
					page = p;
				}
			}
		} catch (Exception e) {
		}
		// Extras take precedence over the page map, and openChild fills the first key of each
		// pair; a field with a null page key, such as latitude, becomes "0" whenever its extra is
		// absent.
		caption = value("ListCaption", "PageCaption");
		rootId = value("ButtonListRootId", "RootId");
		superRootId = value("ButtonListSuperRootId", null);
		latitude = value("ButtonListLatitude", null);
		longitude = value("ButtonListLongitude", null);
		newsId = value("ButtonListNewsId", null);
		isSep = value("ButtonListIsseperate", null);
		buttonColor = value("ButtonColor", "ButtonListColor");
		topbarImage = value("TopbarImage", "NavigationLogoURL");
		videoUpload = value("VideoUploadButton", null);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
		// The top strip is one ninth of the screen height, e.g. 1920 px gives 213 px after integer
		// division.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight / 9));
		((TextView) findViewById(R.id.topbartitle)).setText(caption);

		Button backbut = (Button) findViewById(R.id.backbut);
		// As the alternate start page there is nothing to return to, so the back button is not set
		// up or made visible, and Back is handled in onKeyDown instead.
		if (!"yes".equalsIgnoreCase(bundle.getString("alternateStartPage"))) {
			backbut.setText("Tillbaka");
			backbut.setTextSize(9);
			backbut.setTextColor(Color.WHITE);
			backbut.setVisibility(View.VISIBLE);
			backbut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goBack();
				}
			});
		}
		findViewById(R.id.infobut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				startActivity(Intent.createChooser(i, "Dela via"));
			}
		});

		// Needs db, id and the value() fields set above; feedId is read only later, when the
		// toggle is tapped.
		startPageToggle();

		Button videoButton = (Button) findViewById(R.id.videoButton);
		// value() never answers null, so this compare always has a string; only "visible", which
		// openChild passes for Listtype 9, shows the button.
		if (videoUpload.equalsIgnoreCase("visible")) {
			videoButton.setVisibility(View.VISIBLE);
			videoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					videoMenu();
				}
			});
		}

		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.Black)));
		listView.setDividerHeight(1);
		adapter = new PullToRefreshListViewSampleAdapter(this);
		listView.setAdapter(adapter);
		// A pull reloads only the feed, not the buttons.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadFeed();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				openFeedRow(adapter.rows[position]);
			}
		});

		// The dialog can't be cancelled and is dismissed only after getChildPages returns, so
		// viewData never runs on a half-built children list.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage("Hämtar innehåll...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();
		// getChildPages blocks on network work, so it runs off the UI thread; viewData touches
		// views, so it is posted back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				getChildPages();
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.dismiss();
						viewData();
					}
				});
			}
		}).start();
	}

	// an extra, else the field of this page in Welcome.pagesNode, else "0"
	private String value(String key, String pageKey) {
		String v = bundle.getString(key);
		if (v == null && page != null && pageKey != null) {
			v = page.get(pageKey);
		}
		return v == null ? "0" : v;
	}

	/**
	 * Treats null, "" and "0" alike as absent, matching value()'s "0" default.
	 */
	private static boolean has(String s) {
		return s != null && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("0");
	}

	private void getChildPages() {
		try {
			// Blocks this worker thread on get() until the other JSON is loaded;
			// THREAD_POOL_EXECUTOR keeps the task from queueing behind AsyncTasks on the default
			// serial executor, and any failure just leaves those children out.
			if (CommonClass.other_subObject == null) {
				new CallingOtherjsonAsynctask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
			}
		} catch (Exception e) {
		}
		// Only "1" (any case) selects the separate pages; they are fetched once per id and read as
		// Pages1 to PagesN, where N is the map's size.
		if (isSep.equalsIgnoreCase("1")) {
			try {
				if (!Welcome.sepPagesNode.containsKey("IsSeperatePages" + id)) {
					listpage.getIsseperateGrossister(Integer.parseInt(id));
				}
				HashMap<String, HashMap<String, String>> sepPages = Welcome.sepPagesNode.get("IsSeperatePages" + id);
				for (int i = 1; i <= sepPages.size(); i++) {
					addChild(sepPages.get("Pages" + i));
				}
			} catch (Exception e) {
			}
		} else {
			// Both objects are searched; a page present in each is kept once, from the start
			// object, because addChild drops later duplicates.
			addChildren(CommonClass.start_subObject);
			addChildren(CommonClass.other_subObject);
		}
		// Example: newsId "0" fails has(), so the first child whose ReadOnline is "1" supplies the
		// feed id.
		if (has(newsId)) {
			feedId = newsId;
		} else {
			for (HashMap<String, String> c : children) {
				if ("1".equals(c.get("ReadOnline"))) {
					feedId = c.get("PageId");
					break;
				}
			}
		}
		// A remote logo is replaced by the local path of its download, which viewData loads with
		// createFromPath; a value not starting with "http" is kept as it is.
		if (topbarImage.startsWith("http")) {
			topbarImage = Download(topbarImage, "listpage_img" + CommonClass.imgCounter + ".png", "img");
		}
	}

	/**
	 * Reads Pages1 to PagesN, N being the key count of Pages; a missing key is skipped, and a null
	 * organisation or absent Pages ends quietly with nothing added.
	 */
	private void addChildren(JSONObject organisation) {
		try {
			JSONObject pages = organisation.getJSONObject("Pages");
			for (int k = 1; k <= pages.length(); k++) {
				JSONObject o = pages.optJSONObject("Pages" + k);
				if (o == null) {
					continue;
				}
				HashMap<String, String> c = new HashMap<String, String>();
				Iterator<String> keys = o.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					c.put(key, o.optString(key));
				}
				// PageId is copied from ID because addChild, getChildPages and openChild look
				// children up by PageId.
				c.put("PageId", o.optString("ID"));
				addChild(c);
			}
		} catch (Exception e) {
		}
	}

	private void addChild(HashMap<String, String> c) {
		// Only direct children count: RootId must equal this page's id, ignoring case.
		if (c == null || !id.equalsIgnoreCase(c.get("RootId"))) {
			return;
		}
		// The first map with a given PageId wins; later ones are dropped.
		for (HashMap<String, String> old : children) {
			if (old.get("PageId").equalsIgnoreCase(c.get("PageId"))) {
				return;
			}
		}
		children.add(c);
	}

	private void viewData() {
		if (has(topbarImage)) {
			((ImageView) findViewById(R.id.imgSubtitle)).setImageDrawable(Drawable.createFromPath(topbarImage));
		}
		// Button slots in screen order; children beyond the fifth get no button.
		int[] buttonIds = { R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour, R.id.buttonFive };
		int n = 0;
		for (final HashMap<String, String> c : children) {
			if (n == buttonIds.length) {
				break;
			}
			setButton(buttonIds[n++], c.get("PageCaption"), new View.OnClickListener() {
				public void onClick(View v) {
					openChild(c);
				}
			});
		}
		// The map takes the next free slot only if one is left: four children put Karta on button
		// five, five children leave no room for it.
		if (has(latitude) && has(longitude) && n < buttonIds.length) {
			setButton(buttonIds[n++], "Karta", new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ButtonListPage.this, MapPage.class);
					Bundle b = new Bundle();
					b.putString("PageLatitude", latitude);
					b.putString("PageLongitude", longitude);
					b.putString("MarkerTitle", caption);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
		}
		// The feed loads after the buttons, once getChildPages has set feedId.
		loadFeed();
	}

	private void setButton(int buttonId, String text, View.OnClickListener listener) {
		Button button = (Button) findViewById(buttonId);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		try {
			// Accepts colours with or without '#', e.g. "336699" becomes "#336699"; a value
			// parseColor rejects, such as the "0" default, leaves the button's own background.
			button.setBackgroundColor(Color.parseColor(buttonColor.startsWith("#") ? buttonColor : "#" + buttonColor));
		} catch (Exception e) {
		}
	}

	private void openChild(HashMap<String, String> c) {
		String childId = c.get("PageId");
		Intent intent;
		Bundle b = new Bundle();
		// Checks run in this order, so a ReadOnline child opens as a feed list even if it also has
		// a telephone number or a page type.
		if ("1".equals(c.get("ReadOnline"))) {
			intent = new Intent(this, ChildListPage.class);
			b.putString("ListId", childId);
			b.putString("ListRootId", id);
			b.putString("ListSuperRootId", rootId);
		} else if (has(c.get("Telephone"))) {
			intent = new Intent(this, Telephone.class);
			b.putString("TelNumber", c.get("Telephone"));
		} else if ("6".equals(c.get("PageTypeId"))) {
			intent = new Intent(this, SubPageDetails.class);
			b.putString("subPageListId", childId);
			b.putString("subPageRootId", id);
			b.putString("subPageListSuperRootId", rootId);
			b.putString("subPageLatitude", c.get("Latitude"));
			b.putString("subPageLongitude", c.get("Longitude"));
			b.putString("Text", c.get("Text"));
			b.putString("Url", c.get("URL"));
			b.putString("cssContent", CommonClass.cssMap.get(id));
			b.putString("ListCaption", c.get("PageCaption"));
			b.putString("subPageExtraProperty", c.get("ExtraProperty"));
		} else if ("3".equals(c.get("PageTypeId"))) {
			intent = new Intent(this, WebPage.class);
			b.putString("WebId", childId);
			b.putString("Url", c.get("URL"));
		} else if ("7".equals(c.get("PageTypeId")) && ("8".equals(c.get("Listtype")) || "9".equals(c.get("Listtype")))) {
			intent = new Intent(this, ButtonListPage.class);
			b.putString("ListCaption", c.get("PageCaption"));
			b.putString("ButtonListId", childId);
			b.putString("ButtonListRootId", id);
			b.putString("ButtonListSuperRootId", rootId);
			b.putString("ButtonListLatitude", c.get("Latitude"));
			b.putString("ButtonListLongitude", c.get("Longitude"));
			b.putString("ButtonListIsseperate", c.get("IsSeparatewebapp"));
			b.putString("ButtonColor", c.get("ButtonListColor"));
			b.putString("TopbarImage", c.get("NavigationLogoURL"));
			b.putString("VideoUploadButton", "9".equals(c.get("Listtype")) ? "visible" : "invisible");
		} else {
			intent = new Intent(this, ListPage.class);
			b.putString("ListId", childId);
			b.putString("ListRootId", id);
			b.putString("SubListPage", "yes");
		}
		intent.putExtras(b);
		startActivity(intent);
	}

	private void startPageToggle() {
		final ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleButton);
		try {
			// The toggle is checked only when the stored start page is this id; a missing table or
			// empty result leaves its default state.
			Cursor c = db.rawQuery("select STARTPAGEID from StartPage", null);
			if (c.moveToFirst()) {
				toggle.setChecked(id.equalsIgnoreCase(c.getString(0)));
			}
			c.close();
		} catch (Exception e) {
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (toggle.isChecked()) {
					// These UPDATEs have no WHERE clause, so they set every row and change nothing
					// when a table is empty; a null feedId is stored as "0".
					db.execSQL("UPDATE StartPage SET STARTPAGEID=?", new Object[] { id });
					db.execSQL("UPDATE StartpageDetails SET CAPTION=?,ID=?,ROOTID=?,SUPERROOTID=?,BUTTONLISTLATITUDE=?,BUTTONLISTLONGITUDE=?,BUTTONLISTNEWSID=?,BUTTONLISTISSEPERATE=?,BUTTONCOLOR=?,TOPBARIMAGE=?,VIDEOUPLOADBUTTON=?",
							new Object[] { caption, id, rootId, superRootId, latitude, longitude, feedId == null ? "0" : feedId, isSep, buttonColor, topbarImage, videoUpload });
				} else {
					// Storing "0" as the id switches the start page off; the details row is left
					// as it is.
					db.execSQL("UPDATE StartPage SET STARTPAGEID=?", new Object[] { "0" });
				}
			}
		});
	}

	private void loadFeed() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The loader runs on this thread rather than its own; a null or non-numeric
					// feedId throws in parseInt and is ignored.
					new ReadOnlineListLoader(ButtonListPage.this, Integer.parseInt(feedId)).run();
				} catch (Exception e) {
				}
				// Posted even after a failure, so the pull-to-refresh header is always reset.
				runOnUiThread(new Runnable() {
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		}).start();
	}

	private void openFeedRow(String row) {
		try {
			// Rows are "~"-separated: caption, text, id, media URI or "0", extra property; a row
			// too short for the fields read throws, and the tap is ignored.
			String[] fields = row.split("~");
			if (fields[3].equalsIgnoreCase("0")) {
				Intent intent = new Intent(this, SubPageDetails.class);
				Bundle b = new Bundle();
				b.putString("Text", fields[1]);
				b.putString("ListCaption", fields[0]);
				b.putString("subPageListId", fields[2]);
				b.putString("subPageRootId", id);
				b.putString("subPageExtraProperty", fields[4]);
				b.putString("subPageListSuperRootId", rootId);
				intent.putExtras(b);
				startActivity(intent);
			} else if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			} else {
				mPlayer = MediaPlayer.create(this, Uri.parse(fields[3]));
				mPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	private void videoMenu() {
		final Dialog d = new Dialog(this);
		d.setContentView(R.layout.popup_menu);
		d.setTitle("Video");
		d.show();
		// Recording and browsing share one handler; both open VideoMenus for this page id.
		View.OnClickListener openVideoMenus = new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				Intent intent = new Intent(ButtonListPage.this, VideoMenus.class);
				Bundle b = new Bundle();
				b.putString("videoPageId", id);
				intent.putExtras(b);
				startActivity(intent);
			}
		};
		d.findViewById(R.id.recordNewVideo).setOnClickListener(openVideoMenus);
		d.findViewById(R.id.browseExistingVideo).setOnClickListener(openVideoMenus);
		d.findViewById(R.id.viewVideo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				viewVideos();
			}
		});
	}

	private void viewVideos() {
		String videoList = null;
		try {
			// get() blocks the UI thread until the request ends; PublishTime answers "" on
			// failure, which the check below treats as no videos.
			videoList = new ViewVideo().execute("http://www.app-backend.example/ipromotionnew/ButtonVideoList.aspx?PageId=" + id + "&OrgId=296").get();
		} catch (Exception e) {
		}
		if (!has(videoList)) {
			Toast.makeText(this, "Inga videor ännu.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each comma-separated entry is shown as the part after its first '~' without ".mp4", e.g.
		// "7~Gudstjanst.mp4" becomes "Gudstjanst"; with no '~', indexOf gives -1 and the whole
		// entry shows.
		final String[] videos = videoList.trim().split(",");
		String[] names = new String[videos.length];
		for (int i = 0; i < videos.length; i++) {
			names[i] = videos[i].substring(videos[i].indexOf("~") + 1).replace(".mp4", "");
		}
		new AlertDialog.Builder(this).setTitle("Videor").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ButtonListPage.this, VideoViewActivity.class);
				Bundle b = new Bundle();
				// The whole trimmed entry, not the shown name, is URI-encoded into the video path.
				b.putString("VideoPathUrl", "http://www.app-backend.example/ipromotionnew/ButtonVideos/" + Uri.encode(videos[which].trim()));
				intent.putExtras(b);
				startActivity(intent);
			}
		}).show();
	}

	// as ListPage downloads a separate web app's images
	public String Download(String Url, String filename, String flag) {
		return listpage.DownloadIssep(Url, filename, flag);
	}

	private void goBack() {
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		} catch (Exception e) {
		}
		// The CommonClass fields are set before finish(), so they already hold these values when
		// the previous screen resumes.
		CommonClass.specialFlag = 4;
		CommonClass.PageType = "Another";
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As the alternate start page, Back goes to the home screen and leaves this activity in
		// place; otherwise it acts as the back button, and the event is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("yes".equalsIgnoreCase(bundle.getString("alternateStartPage"))) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class PullToRefreshListViewSampleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		// the rows shown; the loader's arrays are taken over only when it notifies
		String[] rows = new String[0], dates = new String[0], icons = new String[0];

		public PullToRefreshListViewSampleAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * All three arrays are replaced together just before the base notification, so getCount
		 * and getView read the same set.
		 */
		@Override
		public void notifyDataSetChanged() {
			rows = LDATA;
			dates = LDATA1;
			icons = Listimageicon;
			super.notifyDataSetChanged();
		}

		public int getCount() {
			return rows.length;
		}

		/**
		 * Items are addressed by position; openFeedRow reads adapter.rows directly rather than
		 * getItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pellesblog_layout, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.listcontent);
			TextView date = (TextView) convertView.findViewById(R.id.datelistcontent);
			ImageView icon = (ImageView) convertView.findViewById(R.id.listimageView1);
			// The title is the first '~' field rendered as HTML; dates and icons may be shorter
			// than rows, hence the bounds checks, and an icon path failing has() gets the default
			// icon.
			title.setText(Html.fromHtml(rows[position].split("~")[0]));
			date.setText(position < dates.length ? dates[position] : "");
			if (position < icons.length && has(icons[position])) {
				icon.setBackgroundDrawable(Drawable.createFromPath(icons[position]));
			} else {
				icon.setBackgroundResource(R.drawable.default_icon);
			}
			return convertView;
		}
	}
}
