/*
 * Starts a content picker limited to audio types when clicked; the chosen file comes back to the
 * activity's result handler under request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evnonex.audiovideomix.MainActivity;

/**
 * Audio button: opens a picker for an audio file.
 */
public class AudioButtonListener implements View.OnClickListener {
	private final MainActivity activity;

	public AudioButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		activity.startActivityForResult(intent, 1);
	}
}
