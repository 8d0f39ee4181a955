/*
 * Builds the GET URL before delegating, e.g. ("x/feed", "33845") becomes x/feed?pageid=33845. A
 * base URL already ending in "?" is used unchanged and params[1] is not read; spaces then become
 * %20.
 */
package se.zendatro.pingst;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

// GETs the page's read-online feed (url?pageid=<id>) as PublishTime GETs its text.
class CreatingReadOnlineFile extends PublishTime
{
	@Override
	protected String doInBackground(String... params) {
		String getUrl = params[0];
		if (!getUrl.endsWith("?")) {
			getUrl += "?";
			List<NameValuePair> pairs = new LinkedList<NameValuePair>();
			pairs.add(new BasicNameValuePair("pageid", params[1]));
			getUrl += URLEncodedUtils.format(pairs, "utf-8");
		}
		return super.doInBackground(getUrl.replace(" ", "%20"));
	}
}
