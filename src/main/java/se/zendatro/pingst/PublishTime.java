/*
 * Reads a plain GET of params[0] into a string 1024 chars at a time, decoding UTF-8.
 * CreatingReadOnlineFile, ViewVideo and the other subclasses here all run this method, so a change
 * to it changes each of them.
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

// GETs the url and answers its whole text, "" when it can't be had.
class PublishTime extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		// Starting from "" makes any failure answer an empty string, which viewVideos treats as no
		// data.
		String pt = "";
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
			InputStream inputStream = urlConnection.getInputStream();
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			inputStream.close();
			pt = writer.toString();
		} catch (Exception e) {
		}
		return pt;
	}
}
