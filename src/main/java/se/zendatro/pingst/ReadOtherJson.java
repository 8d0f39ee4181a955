/*
 * Hands back the text OtherGzip's latest run stored, or null.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

class ReadOtherJson extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		return OtherGzip.otherJson;
	}
}
