package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs one FFmpeg command on the calling thread: starts the process, logs its output (stderr
 * merged into it) and waits for it to end.
 */
public class ProcessTask implements Runnable {
	private final ProcessBuilder processBuilder;

	/**
	 * The context is not kept.
	 */
	public ProcessTask(ProcessBuilder processBuilder, Context context) {
		this.processBuilder = processBuilder;
	}

	@Override
	public void run() {
		try {
			// Merging stderr into stdout lets one loop drain both; an unread pipe could fill up
			// and stall the process.
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d("ffmpeg", line);
			}
			// The exit code is only logged, never returned or thrown.
			Log.i("ffmpeg", "exit code " + process.waitFor());
		} catch (Exception e) {
			Log.e("ffmpeg", "command failed", e);
		}
	}
}
