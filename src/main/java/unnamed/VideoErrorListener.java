package unnamed;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.evnonex.audiovideomix.MainActivity;

/**
 * A video that can't play gives a toast and the idle state; the error counts as handled.
 */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final MainActivity activity;

	public VideoErrorListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(activity.getApplicationContext(), "Can't play this video...", Toast.LENGTH_SHORT).show();
		new VideoCompletionListener(activity).onCompletion(mp);
		return true;
	}
}
