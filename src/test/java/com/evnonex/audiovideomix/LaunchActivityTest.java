/*
 * Drives the launch screen under Robolectric from the launcher intent. It checks the installed
 * ffmpeg binary, the start and gallery pickers and how their results reach MainActivity, path
 * resolution for document Uris, rejected videos, the exit dialog on back, the ad web page and the
 * native ad container. Media helpers answer pickers and make the files. A click locks the pickers
 * until the activity resumes, so every loop calls onResume before its next click.
 */
package com.evnonex.audiovideomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Checks that the package's launch intent names LaunchActivity, then builds the activity from
	 * it and takes it through setup to the resumed state.
	 */
	private ActivityController<LaunchActivity> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
	}

	/**
	 * Marks every network the connectivity manager reports as disconnected, so the activity's
	 * later online checks see no connection.
	 */
	private void goOffline() {
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	/** Answers the video picker with the uri; returns the path MainActivity was started with, or null. */
	private String pick(LaunchActivity activity, Uri uri) {
		// Both the start button and the gallery must use request code 2; the next started activity
		// is whatever the result handler then opened.
		ShadowActivity.IntentForResult request = Media.answer(activity, uri);
		assertEquals(2, request.requestCode);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// A rejected pick starts nothing, and null lets callers assert that refusal.
		if (started == null || started.getComponent() == null) {
			return null;
		}
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("videopath");
	}

	@Test
	public void startsFromLauncherWithFfmpegInstalledAndItsEntriesShown() {
		// Setup alone must leave an executable, non-empty ffmpeg in the cache directory and all
		// three entries visible.
		LaunchActivity activity = launch().get();

		File ffmpeg = new File(activity.getCacheDir(), "ffmpeg");
		assertTrue(ffmpeg.canExecute());
		assertTrue(ffmpeg.length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutGallery).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
	}

	@Test
	public void startButtonPicksAVideoFileAndOpensTheEditor() throws Exception {
		File video = Media.video("clip.mp4", 2);
		Robolectric.setupContentProvider(Media.MediaStoreProvider.class, "media");
		ActivityController<LaunchActivity> controller = launch();
		LaunchActivity activity = controller.get();

		activity.startButton.performClick();
		Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("video/*", picker.getType());
		// The click locks both the button and the canProceed flag before any result arrives.
		assertFalse(activity.startButton.isEnabled());
		assertFalse(LaunchActivity.canProceed(activity));
		assertEquals(video.getPath(), pick(activity, Uri.fromFile(video)));

		assertFalse(activity.startButton.isEnabled());
		// Only a pause and resume unlocks the button again. The second pick uses a media store
		// content Uri with id 7, which the registered provider maps back to the same file.
		controller.pause().resume();
		assertTrue(activity.startButton.isEnabled());
		activity.startButton.performClick();
		Uri content = Media.MediaStoreProvider.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7", video);
		assertEquals(video.getPath(), pick(activity, content));
	}

	@Test
	public void galleryEntryPicksFromTheVideoGallery() throws Exception {
		File video = Media.video("gallery.mp4", 2);
		LaunchActivity activity = launch().get();
		View gallery = activity.findViewById(R.id.layoutGallery);

		gallery.performClick();
		Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.getData());
		assertFalse(gallery.isEnabled());
		assertEquals(video.getPath(), pick(activity, Uri.fromFile(video)));
	}

	@Test
	public void documentUrisResolveThroughStorageAndTheMediaStore() throws Exception {
		// The file sits under Movies so that the external storage id "primary:Movies/doc.mp4" and
		// row 12 of the media store both point at it.
		File video = Media.video("Movies/doc.mp4", 2);
		Robolectric.setupContentProvider(Media.MediaStoreProvider.class, "media");
		Media.MediaStoreProvider.add(MediaStore.Files.getContentUri("external"), "12", video);
		for (String authority : new String[] { "com.android.externalstorage.documents",
				"com.android.providers.media.documents", "com.android.providers.downloads.documents" }) {
			// Registers each documents provider authority for the provider interface, so Uris
			// built on these authorities count as document Uris.
			ResolveInfo info = new ResolveInfo();
			info.providerInfo = new ProviderInfo();
			info.providerInfo.authority = authority;
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
		}
		LaunchActivity activity = launch().get();

		String[][] documents = { { "com.android.externalstorage.documents", "primary:Movies/doc.mp4" },
				{ "com.android.providers.media.documents", "video:12" },
				{ "com.android.providers.downloads.documents", "12" } };
		// All three document Uris must resolve to the same path; the assertion message names the
		// document id that failed.
		for (String[] document : documents) {
			activity.startButton.performClick();
			assertEquals(document[1], video.getPath(),
					pick(activity, DocumentsContract.buildDocumentUri(document[0], document[1])));
			activity.onResume();
		}
	}

	@Test
	public void rejectedPicksGiveTheirToastAndOpenNothing() throws Exception {
		// Each rejected file is paired with its expected toast: a half-second clip, an mkv
		// container, and text bytes under an mp4 name.
		File garbage = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
		Files.write(garbage.toPath(), "not a video".getBytes());
		Object[][] picks = { { Media.video("short.mp4", 0.5), "File not supported...." },
				{ Media.video("clip.mkv", 2), "Video format not supported..." },
				{ garbage, "Corroupted file..." } };
		LaunchActivity activity = launch().get();

		for (Object[] rejected : picks) {
			activity.startButton.performClick();
			assertNull(pick(activity, Uri.fromFile((File) rejected[0])));
			assertEquals(rejected[1], ShadowToast.getTextOfLatestToast());
			activity.onResume();
		}
	}

	@Test
	public void backKeyAsksToExit() {
		// Three launches cover the exit dialog. The exit button finishes the activity. OK opens a
		// market search and finishes. OK while offline shows the connection toast and starts
		// nothing.
		LaunchActivity activity = launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
		assertTrue(activity.isFinishing());

		activity = launch().get();
		// The first launch dispatches a full down and up key press; the later ones call onKeyDown
		// directly.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:Example Studio", market.getDataString());
		assertTrue(activity.isFinishing());

		activity = launch().get();
		goOffline();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void adPageLoadsOnlineAndOpensItsLinksOutside() {
		LaunchActivity activity = launch().get();
		WebView webView = activity.webView;
		assertEquals(View.VISIBLE, webView.getVisibility());
		// Online, the web view is as high as 75% of the display width, e.g. 360 px on a 480 px
		// wide display, and has loaded adUrl.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() * 75 / 100,
				webView.getLayoutParams().height);
		assertEquals(activity.adUrl, shadowOf(webView).getLastLoadedUrl());

		// The client must take over the link by returning true and reopen it as a VIEW intent with
		// the same url.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/app"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/app", opened.getDataString());

		// Going offline before a fresh launch must hide the web view entirely with GONE.
		goOffline();
		assertEquals(View.GONE, launch().get().webView.getVisibility());
	}

	@Test
	public void nativeAdErrorLeavesTheContainerEmptyAndTheScreenWorking() {
		LaunchActivity activity = launch().get();
		// With no ad view added, the container has no children, yet the start button still starts
		// the request-2 picker.
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.nativeAdContainer)).getChildCount());
		activity.startButton.performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void olderCounterReinstallsTheCachedFfmpeg() throws Exception {
		// A cached file older than the stored counter is replaced at launch by the bundled script,
		// which starts with a shell line, and the counter is saved as 1. Once the counter is
		// current, a second launch leaves the cached bytes untouched.
		File cached = new File(app.getCacheDir(), "ffmpeg");
		Files.write(cached.toPath(), "old binary".getBytes());
		launch();
		assertTrue(new String(Files.readAllBytes(cached.toPath())).startsWith("#!/bin/sh"));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("counter", 0));

		Files.write(cached.toPath(), "current binary".getBytes());
		launch();
		assertEquals("current binary", new String(Files.readAllBytes(cached.toPath())));
	}
}
