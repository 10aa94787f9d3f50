/*
 * Posted to the UI thread when audio duration is zero; dismisses the task's progress dialog and
 * reports unsupported audio.
 */
package unnamed;

import android.widget.Toast;

class UnsupportedAudioRunnable implements Runnable {
	final AddAudioTask task;

	UnsupportedAudioRunnable(AddAudioTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.progressDialog.dismiss();
		Toast.makeText(task.activity.getApplicationContext(),
				"Audio not supported...", Toast.LENGTH_LONG).show();
	}
}
