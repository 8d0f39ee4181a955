/*
 * Reloads one "read online" list for a ButtonListPage and then asks the UI thread to refresh it.
 * run() blocks on the RSS task and downloads thumbnails, so it must run off the UI thread. The
 * data flows from the server, through a private file named after listValue, to parsed JSON. From
 * there it becomes sorted "~"-joined records and finally the page's lists and arrays.
 * ReadOnlineListRefresher then notifies the adapter unless CommonClass.specialFlag is 4.
 */
package se.zendatro.pingst;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * listValue selects both the feed requested from the server and the name of the cache file.
 */
class ReadOnlineListLoader implements Runnable{
	final ButtonListPage page;
	private final int listValue;
	ReadOnlineListLoader(ButtonListPage page, int listValue) {
		this.page = page;
		this.listValue = listValue;
	}
	public void run() {
		CommonClass.specialFlag = 1;
		// The lists are cleared first, so a failed load leaves them empty and never shows stale
		// rows.
		page.captiondate.clear();
		page.captionvalue.clear();
		page.listiconimg.clear();
		String url = "http://promo-host.example/ipromotionnew/ReadOnLine_RSS.aspx";
		AsyncTask<String, Void, String> asy_val = new CreatingReadOnlineFile().execute(url,String.valueOf(listValue));
		try 
		{
			// The file is opened and truncated before get() returns. If get() is interrupted or
			// fails, the file stays empty, parsing below throws, and only the placeholder row
			// appears.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(page.openFileOutput("ReadOnlineJson_"+String.valueOf(listValue), Context.MODE_PRIVATE));
			try {
				outputStreamWriter.write(asy_val.get());
			} catch(InterruptedException e) {
				
			} catch(ExecutionException e) {
				
			} finally {
				outputStreamWriter.close();
			}
		}
		catch (IOException e) {
			
		}
		try
		{
			//read from file online rss
			String ret = "";
			FileInputStream inputStream = page.openFileInput("ReadOnlineJson_"+String.valueOf(listValue));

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
			int i;
			String date,enclosure,thumimage;
			ArrayList<String> strArray = new ArrayList<String>();
			JSONObject readerObject = new JSONObject(ret);
			JSONObject subObject = readerObject.getJSONObject("Pages");
			// Keys are read by index: a "Pages" object of length 3 is tried as Page1, Page2 and
			// Page3. A missing key or missing field throws inside the inner try and skips only
			// that entry.
			for(i=1;i<=subObject.length();i++)
			{
				try
				{
					JSONObject pageObject = subObject.getJSONObject("Page"+i);
					date = pageObject.getString("Date");
					if((pageObject.getString("Enclosure")).equalsIgnoreCase(""))
					{
						enclosure = "0";
					}
					else{
						enclosure = pageObject.getString("Enclosure");
					}
					if((pageObject.getString("ThumImage")).equalsIgnoreCase(""))
					{
						thumimage = "0";
					}
					else{
						if(!((pageObject.getString("ThumImage")).toString().contains("ftp://")))
						{
		    				thumimage = page.Download((pageObject.getString("ThumImage")),"thumimg"+i+".png","thumimg");
						}
						else{
							thumimage = "0";
						}
					}
					String extraPropString = null;
					try{
						extraPropString = pageObject.getString("ExtraProperty");
					}catch(Exception e){
						extraPropString = "0";
					}

					// The record has seven fields: date, caption, text, page id, thumbnail,
					// enclosure, extra. No field may contain "~", or the split below shifts the
					// columns.
					strArray.add(date+"~"+pageObject.getString("PageCaption")+"~"+pageObject.getString("Text")+"~"+pageObject.getString("PageId")+"~"+thumimage+"~"+enclosure+"~"+extraPropString);

				}catch(Exception ex){

				}
				
			}
			
			// Whole records are compared as strings in descending order, so the leading Date text
			// decides the order first.
			Collections.sort(strArray, Collections.reverseOrder()); 
			
			for(int j=0;j<strArray.size();j++)
			{
				// A limit of -1 keeps trailing empty fields, so fields[6] exists even when the
				// extra property is "".
				String[] fields = strArray.get(j).split("~", -1);
				page.captiondate.add(fields[0]);
				// The thumbnail (fields[4]) is left out here and stored separately in listiconimg.
				// The remaining five fields are joined again with "~".
				page.captionvalue.add(fields[1]+ "~" +fields[2]+ "~" +fields[3]+ "~" +fields[5]+ "~" +fields[6]);
				page.listiconimg.add(fields[4]);
			}
		}
		catch (Exception e){
			
		}
		if(page.captionvalue.size()==0)
		{
			// The placeholder goes only into captionvalue. In that case LDATA has one entry while
			// Listimageicon and LDATA1 are empty.
			page.captionvalue.add("Information förbereds för visning här");
		}
		if(CommonClass.specialFlag != 4){
			page.Listimageicon = new String[page.listiconimg.size()];
			page.LDATA = new String[page.captionvalue.size()];
			page.LDATA1 = new String[page.captiondate.size()];
			page.listiconimg.toArray(page.Listimageicon);
			page.captionvalue.toArray(page.LDATA);
			page.captiondate.toArray(page.LDATA1);
		}

		// runOnUiThread hands the refresh to the UI thread, because the adapter may only be
		// notified there.
		page.runOnUiThread(new ReadOnlineListRefresher(this));
	}
}
