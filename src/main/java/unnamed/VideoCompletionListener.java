package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.evnonex.audiovideomix.MainActivity;

/**
 * At the end of playback, back to the idle state: video hidden, thumbnail and play button shown.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final MainActivity activity;

	public VideoCompletionListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Also called by VideoErrorListener; the player argument is never used, so it may be null.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.videoView.setVisibility(View.INVISIBLE);
		activity.thumbnailView.setVisibility(View.VISIBLE);
		activity.playButton.setVisibility(View.VISIBLE);
	}
}
