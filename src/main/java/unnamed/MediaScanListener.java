/*
 * Receives the media scanner's callback for each scanned file and only logs its path and content
 * Uri; the activity passed in is not kept.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.evnonex.audiovideomix.MainActivity;

/**
 * Logs each file that the media scanner has scanned.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public MediaScanListener(MainActivity activity) {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.i("MediaScanListener", "Scanned " + path + ": uri=" + uri);
	}
}
