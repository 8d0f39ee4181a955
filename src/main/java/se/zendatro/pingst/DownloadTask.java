/*
 * Downloads params[0] into the file "." + params[1] inside a dot-named folder on external storage
 * and answers its path, or null. Spaces in the URL become %20 and the bytes are copied 1 KB at a
 * time; any exception prints its stack trace and answers null.
 */
package se.zendatro.pingst;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Void, String>
{
	@Override
	protected String doInBackground(String... params) {
		String path = null;
		try {
			URL url = new URL(params[0].replace(" ", "%20"));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			File SDCardRoot = new File(Environment.getExternalStorageDirectory() + "/.PingstAppenditAB");
			SDCardRoot.mkdir();
			File file = new File(SDCardRoot, "." + params[1]);

			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = urlConnection.getInputStream();
			int totalSize = urlConnection.getContentLength();
			int downloadedSize = 0;
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			inputStream.close();
			fileOutput.close();

			// Only a byte count equal to the reported Content-Length counts as complete, so an
			// unknown length (-1) also answers null while the written file stays on disk.
			if (downloadedSize == totalSize) {
				path = file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
