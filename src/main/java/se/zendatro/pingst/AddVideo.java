/*
 * Uploads a video to a server as one multipart HTTP POST and returns the server's reply as text.
 * The caller passes five strings in a fixed order: URL, organisation id, page id, the video
 * already encoded as Base64 text, and the file name. doInBackground builds the form parts, sends
 * them with a fresh DefaultHttpClient, and reads the response body line by line into the field s.
 * That joined text is the task's result. The UI callbacks do nothing, so a caller that needs the
 * reply has to read it through get().
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

class AddVideo extends AsyncTask<String, Void, String>
{
	/**
	 * Holds the response body from the most recent run. It is replaced on each run, and lines are
	 * appended without separators.
	 */
	StringBuilder s;
	@Override
	protected void onPreExecute() {

	}
	@Override
	protected String doInBackground(String... params) {
		// The order of params is fixed. Fewer than five values throws
		// ArrayIndexOutOfBoundsException before any request is made.
		String url = params[0]; 
		String orgId = params[1];
		String strPageId = params[2];
		String base64Str = params[3];
		String fileName = params[4];

		HttpPost httppost = new HttpPost(url);
		// BROWSER_COMPATIBLE mode writes the parts in the simpler form that browsers use for HTML
		// form posts.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		HttpClient httpClient = new DefaultHttpClient();

		try {
			StringBody s1 = new StringBody(orgId);
			entity.addPart("OrgId",s1);
			StringBody s2 = new StringBody(strPageId);
			entity.addPart("strPageId", s2);
			StringBody s3 = new StringBody(base64Str);
			entity.addPart("videoArr", s3);
			// Only the file name gets an explicit UTF-8 charset. The other three parts are built
			// without one and keep the library's default encoding.
			StringBody s4 = new StringBody(fileName, Charset.forName("UTF-8"));
			entity.addPart("fileName", s4);

		} catch (UnsupportedEncodingException e) {	
			System.out.println("b19.............."+e);
			e.printStackTrace();
		}

		System.out.println("b20..............");
		httppost.setEntity(entity);
		System.out.println("b21.............."); 
		HttpResponse response = null;
		System.out.println("b21 a.............."); 
		try {
			System.out.println("b21 b.............."); 
			// execute blocks until the server answers. Protocol and I/O failures are only logged,
			// which leaves response null.
			response = httpClient.execute(httppost);
			if(response!=null) {
				System.out.println("b21 c..............");    
			}
			else {
				System.out.println("b21 d..............");   
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("exception 1........"+e);
		}
		// An empty string, not null, tells the caller that no response was received.
		if (response == null)
			return "";

		System.out.println("b22..............");

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("b23..............");
		String sResponse;
		System.out.println("b24..............");
		// A new builder is created here, so text from an earlier run is not carried into this
		// result.
		s = new StringBuilder();
		System.out.println("b25..............");

		try {
			while ((sResponse = reader.readLine()) != null) {
				System.out.println("b26..............");
				s = s.append(sResponse);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("b29.............."+s.toString());
		// Shutting down the connection manager closes this client's connections once the body has
		// been read. Each run builds its own client, so nothing is shared between uploads.
		httpClient.getConnectionManager().shutdown();
		return s.toString();
	}
	protected void onProgressUpdate(Integer... values) {
		
	}
	@Override
	protected void onPostExecute(String result) {
		
	 	
	}
}
