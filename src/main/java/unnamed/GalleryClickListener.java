package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.evnonex.audiovideomix.LaunchActivity;

/**
 * Gallery entry: picks a video from the device's video gallery, once until the activity resumes.
 */
public class GalleryClickListener implements View.OnClickListener {
	private final LaunchActivity activity;

	public GalleryClickListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing the flag and disabling the entry stop a second picker from opening until the
		// activity resumes.
		if (LaunchActivity.canProceed(activity)) {
			LaunchActivity.setCanProceed(activity, false);
			LaunchActivity.getLayoutGallery(activity).setEnabled(false);
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			// Request code 2, the same as the start button's pick.
			activity.startActivityForResult(intent, 2);
		}
	}
}
