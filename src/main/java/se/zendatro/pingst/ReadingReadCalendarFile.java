/*
 * Answers the calendar text CreatingReadCalendarFile last fetched, or null before any fetch.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;

class ReadingReadCalendarFile extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		return CreatingReadCalendarFile.calendarJson;
	}
}
