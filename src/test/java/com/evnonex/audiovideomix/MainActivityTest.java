/*
 * Runs MainActivity under Robolectric with real ffmpeg and ffprobe processes. Each test opens the
 * editor on a generated clip, as the launch screen would. It then checks the square layout and
 * thumbnail, playback states, merging with longer, shorter and equal audio, rejected audio, and
 * the merge button. addAudio answers the audio picker and polls until the background work and
 * progress dialog are gone, so results can be checked as soon as it returns.
 */
package com.evnonex.audiovideomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Opens the editor as LaunchActivity does, on the given video. */
	private MainActivity open(File video) {
		// The video path travels in the videopath extra, the same hand-off the launch screen
		// makes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("videopath", video.getPath());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Picks the audio through the audio button and waits until AddAudioTask has ended. */
	private void addAudio(MainActivity activity, File audio) throws Exception {
		activity.findViewById(R.id.audiobutton).performClick();
		ShadowActivity.IntentForResult request = Media.answer(activity, Uri.fromFile(audio));
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("audio/*", request.intent.getType());
		assertEquals(1, request.requestCode);
		// The background work runs on AsyncTask's shared pool, so an active count of 0 marks its
		// end.
		ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 50 ms for up to 60 seconds, idling the main looper each round so posted
		// progress and result callbacks run.
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Done only when no pool thread is busy and no progress dialog is showing; a last idle
			// runs callbacks posted in between.
			if (background.getActiveCount() == 0 && !(dialog instanceof ProgressDialog && dialog.isShowing())) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("AddAudioTask did not end");
	}

	/** The stream types and then the duration in seconds of a file, as ffprobe reads them. */
	private static List<String> probe(String path) throws Exception {
		// With nw=1 and nk=1 the output is bare values, one per line: each stream's codec type in
		// order, then the container duration.
		Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
				"stream=codec_type:format=duration", "-of", "default=nw=1:nk=1", path).start();
		List<String> lines = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line; (line = reader.readLine()) != null;) {
			lines.add(line);
		}
		// A non-zero ffprobe exit fails the test here instead of returning a partial list.
		assertEquals(0, process.waitFor());
		return lines;
	}

	/** The merged video has a video and an audio stream and lasts as long as the source video. */
	private static void assertMerged(MainActivity activity, double videoSeconds) throws Exception {
		String merged = activity.mergedVideoPath;
		assertTrue(merged, merged.startsWith(Environment.getExternalStorageDirectory() + "/AddAudioToVideo/VideoWithAudio"));
		List<String> probe = probe(merged);
		// Three lines mean exactly two streams plus the duration. The duration comes third and
		// must be within one second of the video, so 3.04 for a 3 s clip passes.
		assertEquals(3, probe.size());
		assertTrue(probe.contains("video"));
		assertTrue(probe.contains("audio"));
		assertEquals(videoSeconds, Double.parseDouble(probe.get(2)), 1.0);
		// The trim and concatenation intermediates must all be gone from external storage.
		File storage = Environment.getExternalStorageDirectory();
		assertFalse(new File(storage, "AudioConcate").exists());
		assertFalse(new File(storage, "trimmedaudio.aac").exists());
		for (String extension : new String[] { "mp3", "wav", "aac" }) {
			assertFalse(new File(storage, "trimAudio." + extension).exists());
		}
		// The merged file must also have been handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(merged));
	}

	@Test
	public void editorOpensOnThePickedVideo() throws Exception {
		// The container must be a square at screen width. A file with only an audio stream must
		// give no thumbnail and the corrupted-file toast, and it finishes the activity.
		MainActivity activity = open(Media.video("clip.mp4", 2));
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		View container = activity.findViewById(R.id.relativelayout);
		assertEquals(screenWidth, container.getLayoutParams().width);
		assertEquals(screenWidth, container.getLayoutParams().height);
		assertEquals(View.VISIBLE, activity.thumbnailView.getVisibility());
		assertNotNull(MainActivity.getThumbnail(activity));
		assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
		assertEquals(View.VISIBLE, activity.playButton.getVisibility());
		assertFalse(activity.isFinishing());

		activity = open(Media.make("sound.mp4", "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac"));
		assertNull(MainActivity.getThumbnail(activity));
		assertEquals("Corroupted file...", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playPlaysTheVideoAndComesBackWhenItEnds() throws Exception {
		File video = Media.video("clip.mp4", 2);
		MainActivity activity = open(video);
		ShadowVideoView player = shadowOf(activity.videoView);

		activity.playButton.performClick();
		assertEquals(video.getPath(), player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.videoView.getVisibility());
		assertEquals(View.INVISIBLE, activity.thumbnailView.getVisibility());
		assertEquals(View.INVISIBLE, activity.playButton.getVisibility());
		// The stored completion listener is called directly to end playback. The error listener
		// must return true and restore the same idle state.
		player.getOnCompletionListener().onCompletion(null);
		assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
		assertEquals(View.VISIBLE, activity.thumbnailView.getVisibility());
		assertEquals(View.VISIBLE, activity.playButton.getVisibility());

		activity.playButton.performClick();
		assertTrue(player.getOnErrorListener().onError(null, 1, 0));
		assertEquals("Can't play this video...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.videoView.getVisibility());
		assertEquals(View.VISIBLE, activity.thumbnailView.getVisibility());
		assertEquals(View.VISIBLE, activity.playButton.getVisibility());
	}

	@Test
	public void longerAudioIsTrimmedAndMergedIntoTheVideo() throws Exception {
		MainActivity activity = open(Media.video("clip.mp4", 3));
		// A 6 s song on a 3 s clip must come out at 3 s. Afterwards the video view has a bitmap
		// background, and play uses the merged path.
		addAudio(activity, Media.audio("song.mp3", 6));
		assertMerged(activity, 3);
		assertTrue(activity.videoView.getBackground() instanceof BitmapDrawable);

		activity.playButton.performClick();
		assertEquals(activity.mergedVideoPath, shadowOf(activity.videoView).getVideoPath());
	}

	@Test
	public void shorterAudioIsLoopedEqualAudioMergedAndOtherVideosReencoded() throws Exception {
		// 1.5 s of wav on a 4 s clip must still fill all 4 s. Equal 3 s inputs must give 3 s, and
		// an avi source must still give a merged file as long as itself.
		MainActivity activity = open(Media.video("clip.mp4", 4));
		addAudio(activity, Media.audio("short.wav", 1.5));
		assertMerged(activity, 4);

		activity = open(Media.video("equal.mp4", 3));
		addAudio(activity, Media.audio("equal.aac", 3));
		assertMerged(activity, 3);

		activity = open(Media.video("clip.avi", 2));
		addAudio(activity, Media.audio("song.mp3", 5));
		assertMerged(activity, 2);
	}

	@Test
	public void rejectedAudioGivesItsToast() throws Exception {
		File garbage = new File(Environment.getExternalStorageDirectory(), "broken.mp3");
		Files.write(garbage.toPath(), "not audio".getBytes());
		// Each rejected file is paired with its toast: an ogg file, text bytes under an mp3 name,
		// and a half-second clip. showedToast finds any toast shown, not only the latest one.
		Object[][] picks = { { Media.audio("song.ogg", 3), "Unsupported format..." },
				{ garbage, "Format not supported..." },
				{ Media.audio("blip.mp3", 0.5), "Audio not supported..." } };
		MainActivity activity = open(Media.video("clip.mp4", 2));

		for (Object[] rejected : picks) {
			addAudio(activity, (File) rejected[0]);
			assertTrue((String) rejected[1], ShadowToast.showedToast((String) rejected[1]));
		}
		// After all three rejections, no file may exist at mergedVideoPath.
		assertFalse(new File(activity.mergedVideoPath).exists());
	}

	@Test
	public void mergeButtonAsksForAudioThenNamesTheSavedVideo() throws Exception {
		// The merge button must refuse before any audio and after a too-short clip, and must name
		// the saved path only after a successful merge.
		MainActivity activity = open(Media.video("clip.mp4", 2));
		activity.findViewById(R.id.mergebutton).performClick();
		assertEquals("Please add audio first...", ShadowToast.getTextOfLatestToast());

		addAudio(activity, Media.audio("blip.mp3", 0.5));
		activity.findViewById(R.id.mergebutton).performClick();
		assertEquals("Please add audio first...", ShadowToast.getTextOfLatestToast());

		addAudio(activity, Media.audio("song.mp3", 3));
		activity.findViewById(R.id.mergebutton).performClick();
		assertEquals("Video saved at " + activity.mergedVideoPath, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFinishesTheEditor() throws Exception {
		MainActivity activity = open(Media.video("clip.mp4", 2));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
