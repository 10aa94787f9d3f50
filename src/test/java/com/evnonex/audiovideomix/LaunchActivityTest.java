package com.evnonex.audiovideomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.generated.res.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void startsFromLauncherWithFfmpegInstalledAndItsEntriesShown() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evnonex.audiovideomix");
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

		File ffmpeg = new File(activity.getCacheDir(), "ffmpeg");
		assertTrue(ffmpeg.canExecute());
		assertTrue(ffmpeg.length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutGallery).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
	}
}
