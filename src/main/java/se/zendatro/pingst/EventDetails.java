/*
 * Fetches event details from a calendar URL and returns the raw response text. The input is a
 * single URL with the query parameters CalName, CalUname, CalPW and Event_Id. doInBackground
 * splits it apart, URL-encodes the first three values, rebuilds the URL, and reads the whole body
 * into a string. Any failure produces null instead of an exception.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class EventDetails extends AsyncTask<String, Void, String>
{
	@Override
	protected void onPreExecute() {

	}
	@Override
	protected String doInBackground(String... params) {

		String jsontext = null;
		HttpURLConnection httpURLConnection = null;
		try{
			InputStream inputStream = null;
			// The regex masks the CalPW value up to the next "&" before logging, so the password
			// never reaches the log.
			System.out.println("url before encoding...."+params[0].replaceAll("&CalPW=[^&]*", "&CalPW=****"));
			// Each of the four parameter markers is replaced by "~" and then split on. This
			// requires all four markers to be present in this order and no value to contain "~".
			// Otherwise the indices shift or overflow, and the catch makes the task return null.
			String temp = params[0].replace("?CalName=", "~").replace("&CalUname=", "~").replace("&CalPW=", "~").replace("&Event_Id=", "~");
			String[] url_arr = temp.split("~");

			System.out.println("query checking 1.........."+url_arr[0]);
			System.out.println("query checking 2.........."+url_arr[1]);
			System.out.println("query checking 3.........."+url_arr[2]);
			System.out.println("query checking 4.........."+"****");
			System.out.println("query checking 5.........."+url_arr[4]);
			String cn = URLEncoder.encode(url_arr[1],"utf-8");
			String cun = URLEncoder.encode(url_arr[2], "utf-8");
			String cp = URLEncoder.encode(url_arr[3], "utf-8");
			// Event_Id is put back into the URL without URL encoding.
			String eid = url_arr[4];

			System.out.println("url after encoding...."+url_arr[0]+"?CalName="+cn+"&CalUname="+cun+"&CalPW="+"****"+"&Event_Id="+eid);
			String finalurl = url_arr[0]+"?CalName="+cn+"&CalUname="+cun+"&CalPW="+cp+"&Event_Id="+eid;
			// URLEncoder already turns spaces into "+", so this step only affects spaces in the
			// base URL and the event id. For example, "a b" there becomes "a%20b".
			String EcodedURL = finalurl.replaceAll(" ","%20");        

			URL sourceUrl = new URL(EcodedURL);
			httpURLConnection = (HttpURLConnection) sourceUrl.openConnection();

			inputStream = httpURLConnection.getInputStream();
			if(inputStream != null)
			{
				final Writer writer_eve_de = new StringWriter();
				// The body is copied in chunks of up to 1024 chars. n is the exact count read, so
				// a short final chunk is written without padding.
				char[] buffer = new char[1024];
				Reader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1)
				{
					writer_eve_de.write(buffer, 0, n);
				}
				inputStream.close();

				jsontext = writer_eve_de.toString();

			}
		}
		catch(Exception e)
		{

		}
		finally
		{
			if(httpURLConnection != null)
				httpURLConnection.disconnect();
		}
		// The result stays null if any exception occurred or no stream was returned. Callers have
		// to handle null.
		return jsontext;
	}	

	@Override
	protected void onProgressUpdate(Void... values) {
	}
	@Override
	protected void onPostExecute(String result) {
	}
}
