/*
 * A background task that triggers the download of the "other" JSON feed, parses it, and stores its
 * Organisation object in CommonClass.other_subObject. It always returns "success", even when a
 * step fails.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

import org.json.JSONObject;

class CallingOtherjsonAsynctask extends AsyncTask<String, Void, String> {
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			System.out.println("calling other json asynctask");
			String jsonUrlOhter = "http://www.promo-host.example/ipromotionnew/jsoncompression.aspx";
			new OtherGzip().execute(jsonUrlOhter,"other_296");

			// get() blocks this worker thread until ReadOtherJson finishes. OtherGzip is started
			// first but nothing here waits for it to complete.
			AsyncTask<String, Void, String> json_val_other = new ReadOtherJson().execute();
			JSONObject reader = new JSONObject(json_val_other.get());
			
			System.out.println("finished calling other json asynctask");
			// Any failure above is swallowed by the empty catch, and other_subObject then keeps
			// its previous value.
			CommonClass.other_subObject = reader.getJSONObject("DocumentElement").getJSONObject("Organisation");
		}catch(Exception e){
		}
		
		return "success";
	}

	@Override
	protected void onPostExecute(String result) {
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

}
