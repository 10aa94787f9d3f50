/*
 * Posted to the UI thread as processing starts, hiding the video view and showing the thumbnail;
 * handleOutput reverses it.
 */
package unnamed;

import android.view.View;

class ViewToggleRunnable implements Runnable {
	final AddAudioTask task;
	
	ViewToggleRunnable(AddAudioTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
    	task.activity.videoView.setVisibility(View.INVISIBLE);
    	task.activity.thumbnailView.setVisibility(View.VISIBLE);
	}	
}
