/*
 * POSTs params[1] as the form field json to the URL params[0], gunzips the response body and
 * answers it as UTF-8 text. The result is also kept in the static otherJson, which ReadOtherJson
 * hands out later; any failure stores and answers null.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class OtherGzip extends AsyncTask<String, Void, String>
{
	static String otherJson;

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPOST = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("json", params[1]));
			httpPOST.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httpPOST);
			// The body is always read as gzip, whatever the response headers say, so a plain body
			// throws and ends as null.
			GZIPInputStream stream = new GZIPInputStream(new BufferedInputStream(response.getEntity().getContent()));
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			stream.close();
			result = writer.toString();
		} catch (Exception e) {
		}
		// Written after every run, so a failed run replaces an earlier good response with null.
		otherJson = result;
		return result;
	}
}
