package unnamed;

import android.content.Intent;
import android.view.View;

import com.evnonex.audiovideomix.LaunchActivity;

/**
 * Start button: opens a picker for a video file, once until the activity resumes.
 */
public class StartClickListener implements View.OnClickListener {
	private final LaunchActivity activity;

	public StartClickListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing the flag and disabling the button stop a second picker from opening until the
		// activity resumes.
		if (LaunchActivity.canProceed(activity)) {
			LaunchActivity.setCanProceed(activity, false);
			activity.startButton.setEnabled(false);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			// Request code 2, the same as the gallery entry's pick.
			activity.startActivityForResult(intent, 2);
		}
	}
}
