/*
 * Shows the pages listed after the first four entries of CommonClass.morePageIds, opens the
 * matching screen when a row is tapped, and draws a bottom tab bar of the app's root pages.
 * onCreate first checks for a network connection, and only when one is present does it fill the
 * row lists, copy them into DATA and DATA1 for EfficientAdapter, and call bottomTab. Row taps look
 * up the page's PageTypeId in Welcome.pagesNode, while tab taps read it from the CommonClass lists
 * that bottomTab fills. Both kinds of tap start DetailPage, ListPage or WebPage with the page id
 * in the extras, and tabs can also start TabListPage.
 */
package se.zendatro.pingst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MorePage extends Activity implements View.OnClickListener {

	private String Pageid_value, PageId1;
	/**
	 * check records which bottom bar was built: 1 for up to five root pages, where each page gets
	 * a tab, or 2 for more, where four page tabs are followed by a "Mer" tab at index 4.
	 */
	private int i, check;
	/**
	 * Bottom bar views kept in parallel by tab index: lay is the outer clickable tab, butlay wraps
	 * the icon, IconButton is the icon and IconCaption its label.
	 */
	private ArrayList<LinearLayout> lay = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> butlay = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> IconButton = new ArrayList<ImageView>();
	private ArrayList<TextView> IconCaption = new ArrayList<TextView>();
	Drawable Home_img, Icon_img, Middle_img;
	private SQLiteDatabase db;
	int screenWidth, screenHeight;
	String pageid, pageTypeId;
	private ArrayList<String> PageTypeId1 = new ArrayList<String>();
	/**
	 * Row data for the list, aligned by index: captionvalue holds "caption~pageId", listimage the
	 * icon file path, and id the page id alone.
	 */
	private List<String> captionvalue = new ArrayList<String>();
	private List<String> listimage=new ArrayList<String>();
	
	private List<String> id=new ArrayList<String>();
	private List<String> fourPageIds = new ArrayList<String>();
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	
	
	/**
	 * Array copies of captionvalue and listimage that EfficientAdapter reads by row position.
	 */
	private String[] DATA;
	private String[] DATA1;
	
	ListView listView;
	int flag = 0, flagtwo = 0;

	Welcome welcome = new Welcome();
	ListPage listpage = new ListPage();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.morepage);
		// Without a connection, checkInternetConnection has already swapped in the progress screen
		// and shown a blocking dialog, so none of the setup below runs.
		if(checkInternetConnection()){
			db = openOrCreateDatabase("StartPageDB", Context.MODE_PRIVATE, null);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		

		TextView topbartxt = (TextView) findViewById(R.id.topbartitle);
		topbartxt.setText("Mer");
		topbartxt.setTextColor(Color.WHITE);
		topbartxt.setTextSize(16.0f);
		topbartxt.setTypeface(Typeface.DEFAULT_BOLD);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setBackgroundColor(Color.WHITE);
		

		try {

			// k numbers the entries of CommonClass.morePageIds from 1, and only the fifth and
			// later ones are listed. Each entry is split on '~' into page id, caption and icon
			// path, so "12~Nyheter~icon.png" becomes the row caption "Nyheter~12" with icon path
			// "icon.png".
			int k = 1;
			 for(int i=0; i<CommonClass.morePageIds.size(); i++){
				 try{
					 String[] arr = CommonClass.morePageIds.get(i).split("~"); 
					 if(k > 4){
						 id.add(arr[0]);
						 captionvalue.add(arr[1]+"~"+arr[0]);
						 listimage.add(arr[2]);
						 // Ends up holding the id of the last listed entry. bottomTab compares each
						 // tab's page id against it, so if nothing is listed it stays null and no
						 // tab is highlighted.
						 Pageid_value = arr[0];
					 }
					 k++;
				 
				 }
				 catch(Exception e){
					 
				 }
			 }

		} catch (Exception e) {

		}
		
		//Below code for to set height and width of top strip                                                                     
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopstripLayout);
		// The top strip spans the full screen width and one ninth of its height; for example, a
		// height of 800 px gives 800 / 9 = 88 px after integer division.
		LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(screenWidth, screenHeight / 9);
		topLayout.setLayoutParams(LinearParams);
		
		// toArray fills the pre-sized arrays, so DATA[p] and DATA1[p] are the caption and icon of
		// row p.
		DATA = new String[captionvalue.size()];
	        DATA1 = new String[listimage.size()];
	        captionvalue.toArray(DATA);
	        listimage.toArray(DATA1);
		
	        listView.setAdapter(new EfficientAdapter(MorePage.this));
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
					// getItemAtPosition returns EfficientAdapter.getItem, which is the row
					// position boxed as an Integer, so the cast yields the index into
					// captionvalue, and tempArr[1] is the page id stored after the '~'.
					Object Objvalue = listView.getItemAtPosition(position);
					String[] tempArr = captionvalue.get((Integer) Objvalue).split("~");
					// Pages are keyed "Pages1" up to "PagesN", where N is the size of the Pages
					// node. The loop has no break, so the last page whose PageId matches wins, and
					// a page that throws is passed over.
					for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
		    			 try{
		    			 if(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(tempArr[1])){
		 	    				pageid = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId");
		 	    				pageTypeId  = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageTypeId");
		 	    				}
		    			 }catch(Exception e){
		    				 
		    			 }
		 	    			
					}

		// pageid and pageTypeId are fields, so when no page matches, the values from an earlier
		// tap remain. If none was ever set, the null comparison throws and the catch ends the
		// process with System.exit(0). Types other than 6, 7 and 3 do nothing.
		try {
			
			 if (pageTypeId.equalsIgnoreCase("6")) {
				Intent intent1 = new Intent(MorePage.this, DetailPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FromMer", "yes");
				bundle.putString("detailId", pageid);
				intent1.putExtras(bundle);
				startActivity(intent1);
			} 
			else if (pageTypeId.equalsIgnoreCase("7")) {
				Intent intent2 = new Intent(MorePage.this, ListPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FromMer", "yes");
				bundle.putString("ListId", pageid);
				intent2.putExtras(bundle);
				startActivity(intent2);


			} else if (pageTypeId.equalsIgnoreCase("3")) {
				Intent intent2 = new Intent(MorePage.this, WebPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("FromMer", "yes");
				bundle.putString("WebId", pageid);
				intent2.putExtras(bundle);
				startActivity(intent2);
				
			}
		} catch (Exception e) {
			System.exit(0);
		}
				}
			});

			// bottomTab runs after the row loop, because tab highlighting compares against
			// Pageid_value, which that loop sets.
			bottomTab();
		}
	}

	private void bottomTab(){
		// The four CommonClass lists are shared and aligned by index. They are emptied first so
		// they hold only the current root pages, which onClick reads back by tab index.
		CommonClass.arraycaption.clear();
		CommonClass.arrayicon.clear();
		CommonClass.PageId.clear();
		CommonClass.PageTypeId.clear();
		for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
			 try{
			// A tab is made for each page with RootId "0" whose HiddenPage is not "1", in the
			// order of the "PagesN" keys.
			if ((Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")&&
					!(Welcome.pagesNode.get("Pages").get("Pages" + i).get("HiddenPage").equalsIgnoreCase("1")))) {
				
				// The caption falls back to PageCaption when IconCaption is empty.
				if(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption").equalsIgnoreCase("")){
					CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" +i).get("PageCaption"));
				}
				else{
				CommonClass.arraycaption.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconCaption"));
				}
				
				CommonClass.arrayicon.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("IconImage"));
				// PageId and PageTypeId are added in the same step as the caption and icon,
				// keeping all four lists in step for onClick.
				CommonClass.PageId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId"));
				CommonClass.PageTypeId.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageTypeId"));
			}
			}catch(Exception e){
				
			}
		}

		TableLayout bottomLayout = (TableLayout) findViewById(R.id.BottomLayout);
		TableRow tablerow = new TableRow(this);
		tablerow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tablerow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// For example, five root pages give check 1 and five page tabs, while six give check 2,
		// which shows four page tabs plus "Mer".
		if(CommonClass.PageId.size()<=5){
			check=1;
		}
		else{
			check=2;
		}
		switch (check) {
		case 1:
			// Builds one tab for each root page, at most five.
			for (i = 0; i < CommonClass.PageId.size(); i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				// All four views of a tab get the tab index as their view id, so a tap on either
				// lay or butlay reaches onClick with the same id. The lists start empty, so get(i)
				// is the view just added; this relies on bottomTab running once per instance.
				lay.get(i).setId(i);
				// Each tab takes a fifth of the screen width whatever the tab count; for example,
				// 480 px gives 96 px.
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				try{
				// An icon path of "0" means no icon. For a path it cannot load,
				// Drawable.createFromPath returns null, setColorFilter then throws, and the catch
				// clears the background instead.
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));
						Icon_img.setColorFilter(Color.GRAY,PorterDuff.Mode.SRC_ATOP);
						IconButton.get(i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(i).setBackgroundDrawable(null);
				}
				}
				catch(Exception e){
					IconButton.get(i).setBackgroundDrawable(null);
				}
				// Icons are at least a thirteenth of the screen width on each side; for example,
				// 480 / 13 = 36 px.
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
				IconCaption.get(i).setTextSize(12.0f);
					

				IconButton.get(i).setId(i);

					butlay.get(i).addView(IconButton.get(i));

					lay.get(i).addView(butlay.get(i));
					lay.get(i).addView(IconCaption.get(i));

				// Highlights the tab whose page id equals the last page listed here, if any.
				if (CommonClass.PageId.get(i).equalsIgnoreCase(Pageid_value) ) {
					lay.get(i).setBackgroundResource(R.drawable.one);
				}

				tablerow.addView(lay.get(i));

			}
			break;

		case 2:
			// With more than five root pages, only the first four in CommonClass.PageId order get
			// tabs; the fifth slot is the fixed "Mer" tab built below.
			for (i = 0; i < 4; i++) {
				lay.add(new LinearLayout(this));
				lay.get(i).setOrientation(LinearLayout.VERTICAL);
				lay.get(i).setId(i);
				lay.get(i).setLayoutParams(new TableRow.LayoutParams(95, LayoutParams.WRAP_CONTENT));
				lay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);
				lay.get(i).setOnClickListener(this);
				lay.get(i).setClickable(true);

				butlay.add(new LinearLayout(this));
				butlay.get(i).setId(i);
				butlay.get(i).setPadding(0, 5, 0, 0);
				butlay.get(i).setLayoutParams(new TableRow.LayoutParams(screenWidth / 4, LayoutParams.WRAP_CONTENT));
				butlay.get(i).setOnClickListener(this);
				butlay.get(i).setGravity(Gravity.CENTER_HORIZONTAL);

				IconButton.add(new ImageView(this));
				try{
				if (!CommonClass.arrayicon.get(i).equalsIgnoreCase("0")) {
					Icon_img = Drawable.createFromPath(CommonClass.arrayicon.get(i));
					Icon_img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
					IconButton.get(i).setBackgroundDrawable(Icon_img);
				} else {
					IconButton.get(i).setBackgroundDrawable(null);
				}
				}
				catch(Exception e){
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
				IconCaption.get(i).setTextSize(12.0f);
			
			
				IconButton.get(i).setId(i);

					butlay.get(i).addView(IconButton.get(i));

					lay.get(i).addView(butlay.get(i));
					lay.get(i).addView(IconCaption.get(i));
			
					
				if (Pageid_value.equalsIgnoreCase(CommonClass.PageId.get(i)) ) {
					lay.get(i).setBackgroundResource(R.drawable.one);
				}
				tablerow.addView(lay.get(i));

			}

			// The "Mer" tab stands for this screen. It uses index and id 4, the emptybox icon and
			// a caption tinted white where page tabs use gray, and it always carries the over
			// background.
			lay.add(new LinearLayout(this));
			lay.get(4).setOrientation(LinearLayout.VERTICAL);
			lay.get(4).setId(4);
			lay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
			lay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);
			lay.get(4).setOnClickListener(this);
			lay.get(4).setClickable(true);

			butlay.add(new LinearLayout(this));
			butlay.get(4).setId(4);
			butlay.get(4).setPadding(0, 5, 0, 0);
			butlay.get(4).setLayoutParams(new TableRow.LayoutParams(screenWidth / 5, LayoutParams.WRAP_CONTENT));
			butlay.get(4).setOnClickListener(this);
			butlay.get(4).setGravity(Gravity.CENTER_HORIZONTAL);

			IconButton.add(new ImageView(this));
			Icon_img = getResources().getDrawable(R.drawable.emptybox);

			Icon_img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			IconButton.get(4).setBackgroundDrawable(Icon_img);
			IconButton.get(4).setMinimumHeight(screenWidth / 13);
			IconButton.get(4).setMinimumWidth(screenWidth / 13);

			IconCaption.add(new TextView(this));
			IconCaption.get(4).setSingleLine(true);
			IconCaption.get(4).setId(4);
			IconCaption.get(4).setTextColor(Color.WHITE);
			IconCaption.get(4).setGravity(Gravity.CENTER);
			IconCaption.get(4).setText("Mer");

			IconCaption.get(4).setTextSize(12.0f);

			IconButton.get(4).setId(4);

			butlay.get(4).addView(IconButton.get(4));

			lay.get(4).addView(butlay.get(4));
			lay.get(4).addView(IconCaption.get(4));

			lay.get(4).setBackgroundResource(R.drawable.over);

			tablerow.addView(lay.get(4));
			break;
		default:
			break;
		}
		// The finished row is appended to BottomLayout, so each call of bottomTab adds one more
		// row.
		bottomLayout.addView(tablerow);

	
		
	}

	@Override
	public void onClick(View v) {

		// View ids equal tab indexes as set in bottomTab, so viewid picks the tab and its entries
		// in the CommonClass lists.
		int viewid = v.getId();

		// The field i is left at the number of page tabs (at most 5, or 4 beside "Mer") by the
		// build loop in bottomTab, so only page tabs are checked as j; the "Mer" branch is
		// reached from inside the same loop.
		for (int j = 0; j < i; j++) {
			if (viewid == lay.get(j).getId()) {

				// PageTypeId must be a decimal number here, since Integer.parseInt throws
				// otherwise and nothing catches it. Type 6 opens DetailPage, 3 opens WebPage and 7
				// opens a list page.
				if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 6) {

					Intent intent2 = new Intent(MorePage.this, DetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("detailId", CommonClass.PageId.get(j));
					intent2.putExtras(bundle);
					startActivity(intent2);
					
				}

				else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 3) {
					
					Intent intent2 = new Intent(MorePage.this, WebPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("WebId", CommonClass.PageId.get(j));
					intent2.putExtras(bundle);
					startActivity(intent2);
					
				}
				else if (Integer.parseInt(CommonClass.PageTypeId.get(j)) == 7) {
					
					ArrayList<String> listType = null;
					String npageid = null;
					// Records the matching root page's id and its Listtype. The local i here
					// shadows the field i that bounds the outer loop.
					for (int i = 1; i <= Welcome.pagesNode.get("Pages").size(); i++) {
						 try{
						// The root page is matched by the tapped tab's page id.
						if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("RootId").equalsIgnoreCase("0")&& 
								Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(CommonClass.PageId.get(j))) {
							npageid = Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId");
							listType = new ArrayList<String>();
							if (Welcome.pagesNode.get("Pages").get("Pages" + i).get("PageId").equalsIgnoreCase(npageid)){
								listType.add(Welcome.pagesNode.get("Pages").get("Pages" + i).get("Listtype"));
							}
						}
						 }catch(Exception e){
							 
						 }
					}
					// A Listtype of "11" opens TabListPage with kartaflag "no_displaykarta". Any
					// other value opens ListPage with the tab's page id and finishes this
					// activity.
					if (listType.get(0).toString().equalsIgnoreCase("11")) {
						
						Intent intent2 = new Intent(MorePage.this, TabListPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("kartaflag", "no_displaykarta");
						bundle.putString("ListId", npageid);
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
					else{
					Intent intent2 = new Intent(MorePage.this, ListPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("ListId", CommonClass.PageId.get(j));
					intent2.putExtras(bundle);
					startActivity(intent2);
					finish();
					}
					
				}
			}

			// The fifth tab is the "Mer" tab only when there are more than five pages
			else if (check == 2 && viewid == lay.get(4).getId()) {

				// Tapping "Mer" starts a new MorePage on top of this one. The break ends the loop
				// at once, since id 4 can never match a page tab id of 0 to 3.
				Intent intent3 = new Intent(MorePage.this, MorePage.class);
				startActivity(intent3);
				break;

			}
		}

	}

	/**
	 * Adapter over the DATA and DATA1 arrays, one row per listed page. Both arrays must be filled
	 * before setAdapter, since getCount reads DATA.length.
	 */
	private class EfficientAdapter extends BaseAdapter {
	    
	    private LayoutInflater mInflater;
	    private Drawable listIcon_img;
	 
	    public EfficientAdapter(Context context) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	    }
	 
	    @Override
	    public int getCount() {
	        return DATA.length;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        // Returns the row index rather than the caption; the item click handler casts it back
	        // to Integer.
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * Make a view to hold each row.
	     * 
	     * @see android.widget.ListAdapter#getView(int, android.view.View,
	     * android.view.ViewGroup)
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A ViewHolder keeps references to children views to avoid unneccessary calls
	        // to findViewById() on each row.
	        ViewHolder holder;
	        
	        // When convertView is not null, we can reuse it directly, there is no need
	        // to re-inflate it. We only inflate a new View when the convertView supplied
	        // by ListView is null.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.morepagetextview, null);
	            
	            // Creates a ViewHolder and store references to the two children views
	            // we want to bind data to.
	            holder = new ViewHolder();
	            holder.image = (ImageView) convertView.findViewById(R.id.listimage);
	            holder.title = (TextView) convertView.findViewById(R.id.listdata);
	            
	            convertView.setTag(holder);
	        } else {
	            // Get the ViewHolder back to get fast access to the TextView
	            // and the ImageView.
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Bind the data efficiently with the holder.
	        String[] arr = DATA[position].split("~");
	        
	        // Only the caption before the '~' is shown; the page id after it is used when the row
	        // is tapped.
	        holder.title.setText(arr[0]);
			holder.title.setTextSize(14.0f);
			holder.title.setTextColor(Color.BLACK);
			holder.title.setGravity(Gravity.LEFT);

	        
			try{
	        // createFromPath returns null for a file it cannot read, and a null background clears
	        // any icon left on a recycled row.
	        Drawable d = Drawable.createFromPath(DATA1[position]);
			holder.image.setBackgroundDrawable(d);
			}catch(Exception e){
				
			}

	        return convertView;
	    }
	 
	    class ViewHolder {
	        TextView title;
	        ImageView image;
	    }
	}

	/**
	 * Reports whether the active network exists, is available and is connected. When it is not, it
	 * replaces the screen with the progress layout and shows a warning that cannot be cancelled.
	 * The caller then gets false and skips its setup.
	 */
	private boolean checkInternetConnection(){

		boolean connectedflag = false;
		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		if ( conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected() ) 
		{

			connectedflag=true;

		} 
		else{
			setContentView(R.layout.progress_screen);

			AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(MorePage.this);

			// set dialog message
			alertDialogBuilder.setTitle("Varning");
			alertDialogBuilder.setMessage("Vänligen Anslut till Internet")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					MorePage.this.finish();
					// The OK button finishes this activity, then an ACTION_MAIN intent with
					// CATEGORY_HOME brings up the home screen. FLAG_ACTIVITY_NEW_TASK lets it
					// start as its own task.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);  
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);

				}


			});

			// create alert dialog
			AlertDialog alertDialog = 					alertDialogBuilder.create();
			// show it
			alertDialog.show();

		}
		return connectedflag; 

		
		}
}
