/*
 * Builds an album directory as a dcim subfolder of the external storage root by path
 * concatenation.
 */
package se.zendatro.pingst;

import android.os.Environment;

import java.io.File;

class BaseAlbumDirFactory extends AlbumStorageDirFactory {
	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + "/dcim/" + albumName);
	}
}
