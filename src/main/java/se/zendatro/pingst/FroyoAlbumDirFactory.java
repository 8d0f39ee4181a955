/*
 * Resolves an album as a subfolder of the shared public Movies directory; nothing is created on
 * disk.
 */
package se.zendatro.pingst;

import android.os.Environment;

import java.io.File;

class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), albumName);
	}
}
