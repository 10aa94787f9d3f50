/*
 * Shows a long toast saying adding audio failed, posted to the UI thread when processAudio throws.
 */
package unnamed;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
	final AddAudioTask task;
	
	ErrorToastRunnable(AddAudioTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		Toast.makeText(task.activity.getApplicationContext(), "Error while adding audio...", Toast.LENGTH_LONG).show();		
	}
}
