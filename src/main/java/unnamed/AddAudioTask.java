/*
 * Runs as an AsyncTask that lays an audio track over the activity's video. onPreExecute shows the
 * video thumbnail and a progress dialog, processAudio fits the audio to the video's length in
 * whole seconds and merges the two, and handleOutput checks and shows the result on the UI thread.
 * Audio at least as long as the video is trimmed to it; shorter audio is joined to itself in a
 * loop under an AudioConcate folder and then trimmed. Paths, durations, playbackMode and the
 * merged-video path all live on the activity, which this task reads and rewrites as it goes.
 * handleOutput treats an output under one second, or any exception, as a failure and deletes the
 * merged file; otherwise it loads the result and removes the intermediate files.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evnonex.audiovideomix.MainActivity;

import java.io.File;

public class AddAudioTask extends AsyncTask {
	/**
	 * Shared with the helper runnables, which reach the activity's views and context through this
	 * field.
	 */
	final MainActivity activity;
	/**
	 * Set in onPreExecute and dismissed either by UnsupportedAudioRunnable or by handleOutput.
	 */
	ProgressDialog progressDialog;

	/**
	 * Holds the text after the last dot of the audio path, set only in the long-audio branch.
	 */
	String extension;

	/**
	 * Base of the temporary trimmed-audio path; the audio's extension is appended before use, and
	 * handleOutput deletes the file.
	 */
	private String outputBasePath = Environment.getExternalStorageDirectory()
			+ "/trimAudio.";

	@Override
	protected Object doInBackground(Object... param) {
		// Turns the Object varargs into a String array; a non-String argument makes Arrays.copyOf
		// throw ArrayStoreException.
		String[] p = java.util.Arrays.copyOf(param, param.length, String[].class);
		return processAudio(p);
	}

	@Override
	protected void onPostExecute(Object o) {
		// Runs on the UI thread with the path returned by processAudio.
		handleOutput((String) o);
	}

	private AddAudioTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	// The second argument is not used.
	public AddAudioTask(MainActivity activity, AddAudioTask ignored) {
		this(activity);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Shows a mini thumbnail of the source video behind the video view while the work runs.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
				MainActivity.getVideoPath(activity),
				MediaStore.Video.Thumbnails.MINI_KIND);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		activity.videoView.setBackgroundDrawable(bitmapDrawable);

		progressDialog = ProgressDialog.show(activity, "Adding Audio",
				"Please wait..");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// These window flags turn the screen on, show the window over the lock screen and keep it
		// awake during processing.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Runs on the worker thread, so every view change is posted with runOnUiThread; durations are
	 * compared as whole seconds, and the returned path goes to handleOutput.
	 */
	@SuppressLint("NewApi")
	protected String processAudio(String... paths) {
		MediaMetadataRetriever metaRetriver;
		int index = 0;

		// Hides the video view and shows the thumbnail view on the UI thread, since views cannot
		// be touched from this thread.
		activity.runOnUiThread(new ViewToggleRunnable(this));
		
		try {
			// A zero audioDuration is taken as audio that could not be read, which sends the
			// unsupported-audio message to the UI thread instead of processing.
			if (activity.audioDuration != 0) {
				// Audio longer than the video, or of the same whole-second length, is trimmed to
				// videoDuration seconds.
				if (activity.audioDuration >= activity.videoDuration) { 
					// Takes the text after the last dot, for example "mp3" from "/music/song.mp3";
					// with no dot, lastIndexOf gives -1, so the whole path is kept.
					extension = MainActivity.getAudioPath(activity).substring(
							MainActivity.getAudioPath(activity).lastIndexOf(
									".") + 1);
					extension = extension.trim();

					if (extension.endsWith(".mp3") && extension.endsWith(".MP3")) {
						activity.ffmpeg.trimAudio(
								activity,
								MainActivity.getAudioPath(activity), 0,
								activity.videoDuration,
								MainActivity.getTrimmedAudioPath(activity));

						// Reads back the real length of the trimmed file in milliseconds; a
						// missing duration makes parseInt throw NumberFormatException, which the
						// catch below turns into the error toast.
						metaRetriver = new MediaMetadataRetriever();
						metaRetriver.setDataSource(MainActivity
								.getTrimmedAudioPath(activity));
						String time = metaRetriver
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						metaRetriver.release();
						long trimmedDuration = Integer.parseInt(time);
						// Integer division keeps whole seconds, so 12,345 ms becomes 12.
						activity.audioDuration = (int) (trimmedDuration / 1000);
						
						// Wall-clock milliseconds, so names do not repeat across runs or app sessions.
						activity.mergedVideoPath = MainActivity.getOutputVideoPrefix(activity) + System.currentTimeMillis() + ".mp4";
						activity.ffmpeg.mergeAudioWithVideo(
								MainActivity.getAppContext(activity), MainActivity.getVideoPath(activity), MainActivity.getTrimmedAudioPath(activity), activity.mergedVideoPath);
					}
					else {
						// Both the trim-only branch here and the shorter-audio branch set
						// playbackMode to 2; handleOutput resets it to 0 on a failed or empty
						// output.
						activity.playbackMode = 2;
						// Gives the temporary trimmed file the source's extension, for example
						// ".../trimAudio.m4a" for an m4a input.
						outputBasePath = outputBasePath + extension;

						activity.ffmpeg.trimAudio(
								activity, MainActivity.getAudioPath(activity), 0,
								activity.videoDuration, outputBasePath);
						activity.mergedVideoPath = MainActivity.getOutputVideoPrefix(activity) + System.currentTimeMillis() + ".mp4";
						activity.ffmpeg.mergeAudioWithVideo(
								MainActivity.getAppContext(activity), MainActivity.getVideoPath(activity), outputBasePath, activity.mergedVideoPath);

					} 
				}
				else if (activity.audioDuration < activity.videoDuration) {				
					MainActivity.getAudioPath(activity).substring(
							MainActivity.getAudioPath(activity).lastIndexOf(
									".") + 1).trim();
					activity.playbackMode = 2;
					
					// The folder holds each intermediate concatenated file; mkdir creates only the
					// last level and its result is not checked.
					activity.outputFolder = new File(
							Environment.getExternalStorageDirectory()
									+ "/AudioConcate/");
					if (!activity.outputFolder.exists()) {
						activity.outputFolder.mkdir();
					}

					// Append the audio to itself until it is at least as long as the video.
					do {
						if (activity.playbackMode == 2) {
							// Durations are whole seconds: with a 4 s clip and a 10 s video, if
							// each pass joins the clip to itself, lengths go 8 then 16, and the
							// loop stops after two passes with index at 2.
							activity.ffmpeg.concatAudio(
									activity,MainActivity.getAudioPath(activity),
								 MainActivity.getAudioPath(activity),
								 MainActivity.getConcatenatedAudioPath(activity));

							metaRetriver = new MediaMetadataRetriever();
							metaRetriver.setDataSource(MainActivity
									.getConcatenatedAudioPath(activity));
							String time = metaRetriver
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							long concatenatedDuration = Integer.parseInt(time);
							activity.audioDuration = (int)(concatenatedDuration / 1000);
							metaRetriver.release();
							
							MainActivity.setAudioPath(activity, MainActivity
									.getConcatenatedAudioPath(activity));
						}
						else {
							activity.ffmpeg.concatAudio(
									activity, MainActivity.getAudioPath(activity),
									MainActivity.getAudioPath(activity),
									MainActivity.getConcatenatedAudioPath(activity));

							metaRetriver = new MediaMetadataRetriever();
							metaRetriver.setDataSource(MainActivity
									.getConcatenatedAudioPath(activity));
							String time = metaRetriver
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							long concatenatedDuration = Integer.parseInt(time);
							activity.audioDuration = (int)(concatenatedDuration / 1000);
							metaRetriver.release();
							
							MainActivity.setAudioPath(activity, MainActivity
									.getConcatenatedAudioPath(activity));
						}
						// Making the last output the next source and then pointing the output at a
						// fresh ConcatedAudio<index>.aac keeps each pass from writing into the
						// file it reads; the first pass writes to whatever concatenated path the
						// activity held before the loop.
						MainActivity.setConcatenatedAudioPath(
								activity,
								Environment.getExternalStorageDirectory()
										+ "/AudioConcate/ConcatedAudio"
										+ index + ".aac");
						index += 1;
					} while (activity.audioDuration < activity.videoDuration);

					// Cuts the looped audio to the first videoDuration seconds so it ends with the
					// video.
					if (activity.playbackMode == 2) {
						activity.ffmpeg.trimAudio(
								activity,
								MainActivity.getAudioPath(activity), 0,
								activity.videoDuration,
								MainActivity.getTrimmedAudioPath(activity));
					}
					else {
						activity.ffmpeg.trimAudio(
								activity,
								MainActivity.getAudioPath(activity), 0,
								activity.videoDuration,
								MainActivity.getTrimmedAudioPath(activity));
					}

					// audioDuration is refreshed from the trimmed file before the merge, in whole
					// seconds.
					metaRetriver = new MediaMetadataRetriever();
					metaRetriver.setDataSource(MainActivity
							.getTrimmedAudioPath(activity));
					String time = metaRetriver
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					metaRetriver.release();
					long trimmedDuration = Integer.parseInt(time);
					activity.audioDuration = (int) (trimmedDuration / 1000);
					
					activity.mergedVideoPath = MainActivity.getOutputVideoPrefix(activity) + System.currentTimeMillis() + ".mp4";
					activity.ffmpeg.mergeAudioWithVideo(MainActivity.getAppContext(activity),
							MainActivity.getVideoPath(activity),
						 MainActivity.getTrimmedAudioPath(activity),
						 activity.mergedVideoPath);
				}
			} else {
				activity.runOnUiThread(new UnsupportedAudioRunnable(this));
			}
		} catch (Exception e) {
			// Any failure from ffmpeg, the metadata reader or number parsing ends up here;
			// mergedVideoPath keeps whatever value it had before.
			activity.runOnUiThread(new ErrorToastRunnable(this));
		}
		
		// This is returned even after an error or unsupported audio; it then names a file that
		// this run did not write.
		return activity.mergedVideoPath;
	}

	@SuppressLint("NewApi")
	protected void handleOutput(String outputVideoPath) {
		super.onPostExecute(outputVideoPath);

		// Runs on the UI thread, so the dialog and views can be changed directly.
		progressDialog.dismiss();

		// Undoes the view swap made at the start of processAudio.
		activity.videoView.setVisibility(View.VISIBLE);
		activity.thumbnailView.setVisibility(View.INVISIBLE);

		MediaMetadataRetriever metaRetriver;
		try {
			// An invalid or null path makes setDataSource throw IllegalArgumentException, which
			// the outer catch turns into the error toast.
			metaRetriver = new MediaMetadataRetriever();
			metaRetriver.setDataSource(outputVideoPath);
			String time = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			metaRetriver.release();
			long outDuration = Integer.parseInt(time);
			long duration = outDuration / 1000;
			
			// An output shorter than one second rounds down to 0 here, for example 800 ms, and is
			// treated as a failed merge: playbackMode drops to 0 and the merged file is removed.
			if (duration == 0) {
				activity.playbackMode = 0;
				
				File outputVideo = new File(activity.mergedVideoPath);
				if (outputVideo.exists()) {
					try {
						outputVideo.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			else {		
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
						MainActivity.getVideoPath(activity),
						MediaStore.Video.Thumbnails.MINI_KIND);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				activity.videoView.setBackgroundDrawable(bitmapDrawable);
				
				// Loads the merged video, which is the same path processAudio returned.
				activity.videoView.setVideoPath(activity.mergedVideoPath);
	
				activity.scanMediaFile(outputVideoPath);
				
				// File.delete removes only empty directories, so each entry is deleted before the
				// folder itself.
				File outFolder = new File(Environment.getExternalStorageDirectory()
						+ "/AudioConcate/");
				if (outFolder.exists()) {
					String[] outFolders = outFolder.list();
					int index = 0;
					while (index < outFolders.length) {
						File file = new File(outFolder, outFolders[index]);
						file.delete();
						index += 1;
					}
					outFolder.delete();
				}
				
				activity.outputFolder = new File(
						Environment.getExternalStorageDirectory()
								+ "/AudioConcate/");
				if (activity.outputFolder.exists()) {
					try {
						activity.outputFolder.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// Removes the temporary trimAudio file written by the trim-only branch.
				File outputVideo = new File(outputBasePath);
				if (outputVideo.exists()) {
					try {
						outputVideo.delete();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// Removes the remaining intermediates: the last concatenated file, the converted
				// audio and the trimmed audio.
				File concatenatedAudio = new File(
						MainActivity.getConcatenatedAudioPath(activity));
				if (concatenatedAudio.exists()) {
					try {
						concatenatedAudio.delete();
					} catch (Exception ex) {
					}
				}
				
				File convertedAudio = new File(
						MainActivity.getConvertedAudioPath(activity));
				try {
					convertedAudio.delete();
				} catch (Exception ex) {
				}
				
				File trimmedAudio = new File(
						MainActivity.getTrimmedAudioPath(activity));
				if (MainActivity.getTrimmedAudioPath(activity) != null) {
					try {
						trimmedAudio.delete();
					} catch (Exception ex) {
					}
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(),
					"Error while adding audio to video...", Toast.LENGTH_LONG)
					.show();	
			activity.playbackMode = 0;
			
			File outputVideo = new File(activity.mergedVideoPath);
			if (outputVideo.exists()) {
				try {
					outputVideo.delete();
				} catch (Exception ex) {
					e.printStackTrace();
				}
			}
		}
	}

}
