package se.zendatro.pingst;

// GETs the page's calendar as CreatingReadOnlineFile does its feed, and keeps it for ReadingReadCalendarFile.
class CreatingReadCalendarFile extends CreatingReadOnlineFile
{
	static String calendarJson;

	@Override
	protected String doInBackground(String... params) {
		calendarJson = super.doInBackground(params);
		return calendarJson;
	}
}
