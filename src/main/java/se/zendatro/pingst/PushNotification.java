package se.zendatro.pingst;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

class PushNotification extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
			urlConnection.getInputStream().close();
		} catch (Exception e) {
		}
		return null;
	}
}
