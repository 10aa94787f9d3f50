package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import unnamed.ProcessTask;
import unnamed.ResourceCopier;

/**
 * Activity that builds FFmpeg argument lists and runs them through ProcessTask; installBinary must
 * run before any command builder, or ffmpegPath stays null and becomes the first argument.
 */
public class FfmpegAndroid extends Activity {

	private File ffmpegFile;
	private String ffmpegPath;
	/**
	 * Shared by every builder and read by execute, so each builder replaces it before calling
	 * execute.
	 */
	private List<String> command;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}


	/**
	 * This function will merge the video stream of one file with the audio
	 * stream of another file using FFMPEG.
	 * 
	 * @param video
	 *            - the absolute input file path.
	 * @param audio
	 *            - the absolute audio file path that need to be merged with the
	 *            video.
	 * @param output
	 *            - merged output file path.
	 */

	public void mergeAudioWithVideo(Context context, String video, String audio,
			String output) {
		command = new LinkedList<String>();
		command.add(ffmpegPath);
		command.add("-y");
		command.add("-i");
		command.add(video);
		command.add("-i");
		command.add(audio);
		command.add("-map");
		command.add("0:v");
		command.add("-map");
		command.add("1:a");
		// An mp4 input keeps its video stream as is; other inputs are re-encoded with libx264.
		if (video.endsWith(".mp4")) {
			command.add("-c:v");
			command.add("copy");
			command.add("-c:a");
			command.add("aac");
			// Stops at the end of the shorter of the two mapped streams.
			command.add("-shortest");
			command.add("-preset");
			command.add("ultrafast");
		} else {
			command.add("-c:v");
			command.add("libx264");
			command.add("-preset");
			command.add("ultrafast");
			command.add("-c:a");
			command.add("aac");
		}
		// Allows the aac encoder where FFmpeg still marks it experimental.
		command.add("-strict");
		command.add("-2");
		command.add(output);
		execute(context);
	}

	/**
	 * This function will concatenate the audio of two files into one file
	 * using FFMPEG.
	 * 
	 * @param file1
	 *            - the absolute first input file path.
	 * @param file2
	 *            - the absolute second input file path.
	 * @param output
	 *            - merged output file path.
	 */
	public void concatAudio(Context context, String file1, String file2,
			String output) {
		// A null context here reaches Toast.makeText, which needs a context to show anything.
		if (context == null || file1 == null || file2 == null || output == null) {
			Toast.makeText(context,
					"Need an input and output filepath!", Toast.LENGTH_SHORT).show();
			return;
		}
		command = new LinkedList<String>();
		command.add(ffmpegPath);
		command.add("-y");
		command.add("-i");
		command.add(file1);
		command.add("-i");
		command.add(file2);
		command.add("-filter_complex");
		// Joins stream 0 of each input one after the other as audio only (v=0, a=1) into the label
		// mapped below.
		command.add("[0:0][1:0]concat=n=2:v=0:a=1[out]");
		command.add("-map");
		command.add("[out]");
		command.add("-strict");
		command.add("-2");
		command.add(output);
		execute(context);
	}

	/**
	 * This function will execute the current list of command. The command
	 * must follow FFMPEG command.
	 */
	public void execute(Context context) {
		ProcessTask task = createProcessTask(command, context);
		// Runs on the calling thread; the call lasts as long as ProcessTask.run does.
		task.run();
	}

	/**
	 * This function will create the task to call the FFMPEG.
	 * 
	 * @param cmds
	 *            - the command given by the user
	 * @return task - new task that runs the command
	 */
	public ProcessTask createProcessTask(List<String> cmds, Context context) {
		ProcessBuilder pb = new ProcessBuilder(cmds);
		ProcessTask task = new ProcessTask(pb, context);
		return task;
	}

	/**
	 * This function will extract the FFMPEG from the resources and save it to
	 * the cacheDir. Then, set executable for the FFMPEG.
	 */
	public void installBinary(Context context) {
		ffmpegFile = new File(context.getCacheDir(), "ffmpeg");
		ffmpegPath = ffmpegFile.toString();
		// An existing file is never replaced, so a partial or wrong binary from an earlier run
		// stays in place.
		if (!ffmpegFile.exists()) {
			try {
				ffmpegFile.createNewFile();
			} catch (IOException e) {
				Log.e("Install io exception>>>>>>>>>>", e.toString());
			}
			// Falls back to the arm binary when os.arch matches neither arm nor x86 or i686.
			String architecture = System.getProperty("os.arch");
			if (architecture.contains("arm")) {
				ResourceCopier.copyResource(context, R.raw.ffmpeg, ffmpegFile);
			} else if (architecture.contains("x86")
					|| architecture.contains("i686")) {
				ResourceCopier.copyResource(context, R.raw.ffmpeg_x86,
						ffmpegFile);
			} else {
				ResourceCopier.copyResource(context, R.raw.ffmpeg, ffmpegFile);
			}
		}
		// Runs on every call, including when the file already existed.
		ffmpegFile.setExecutable(true);
	}

	/**
	 * This function will cut a video file and save the clip to the output
	 * file.
	 * 
	 * @param context
	 *            - context
	 * @param input
	 *            - input video file
	 * @param startTime
	 *            - the starting time point
	 * @param endTime
	 *            - the ending time point
	 * @param output
	 *            - the output file of cutting the video file from the start
	 *            time to the end time.
	 */
	public void trimAudio(Context context, String input, int startTime,
			int endTime, String output) {
		if (context == null || input == null || output == null) {
			Toast.makeText(context, "Need an input and output filepath!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		command = new LinkedList<String>();
		command.add(ffmpegPath);
		command.add("-y");
		command.add("-i");
		command.add(input);
		command.add("-acodec");
		command.add("copy");
		// Placed after -i, so the seek is applied to the decoded input rather than before opening
		// it.
		command.add("-ss");
		command.add(toTimestamp(startTime));
		command.add("-t");
		command.add(toDuration(startTime, endTime));
		command.add("-async");
		command.add("1");
		command.add(output);
		execute(context);
	}

	/**
	 * A negative span becomes zero, giving a duration of "00:00:00".
	 */
	private String toDuration(int startTime, int endTime) {
		int timeDif = endTime - startTime;
		if (startTime > endTime) {
			timeDif = 0;
		}
		return toTimestamp(timeDif);
	}

	/**
	 * Return a formatted time given in seconds.
	 * 
	 * @param time
	 *            (in seconds)
	 * @return a String of the time in the format HH:MM:SS
	 */
	private String toTimestamp(int time) {
		// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, "01:02:05".
		int hour = time / 3600;
		int minute = (time % 3600) / 60;
		int second = time % 60;
		String duration = "";
		duration += twoDigits(hour) + ":" + twoDigits(minute) + ":"
				+ twoDigits(second);
		return duration;
	}

	/**
	 * Return a string in form 0D if the input is one-digit.
	 * Otherwise, return a string of the input.
	 */
	private String twoDigits(int num) {
		if (num == 0) {
			return "00";
		} else if (num / 10 == 0) {
			return "0" + num;
		}
		return String.valueOf(num);
	}
}
