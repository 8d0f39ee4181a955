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
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

class CreatingReadOnlineFile extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		String getUrl = params[0];
		String result = "";
		try {
			if (!getUrl.endsWith("?")) {
				getUrl += "?";
				List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				pairs.add(new BasicNameValuePair("pageid", params[1]));
				getUrl += URLEncodedUtils.format(pairs, "utf-8");
			}
			URL uril = new URL(getUrl.replace(" ", "%20"));
			HttpURLConnection urlConnection = (HttpURLConnection) uril.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			is.close();
			result = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
