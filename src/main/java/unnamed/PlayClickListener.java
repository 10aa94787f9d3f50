package unnamed;

import android.view.View;

import com.evnonex.audiovideomix.MainActivity;

/**
 * Play button: swaps the thumbnail for the video view and plays the source or the merged video.
 */
public class PlayClickListener implements View.OnClickListener {
	private final MainActivity activity;

	public PlayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// INVISIBLE, not GONE, keeps the layout's size; VideoCompletionListener restores these
		// three views.
		activity.playButton.setVisibility(View.INVISIBLE);
		activity.thumbnailView.setVisibility(View.INVISIBLE);
		activity.videoView.setVisibility(View.VISIBLE);
		// Views are switched first, so the video view is visible when playback starts.
		MainActivity.startVideoPlayerFor(activity);
	}
}
