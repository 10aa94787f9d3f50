/*
 * Starts the app's launcher activity under Robolectric and prints its class name, then walks the
 * shown view tree depth first and prints each visible view that has an id.
 */
package com.evnonex.audiovideomix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints the activity that runs and the views it shows.
 * Run it alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent's component names the launcher class; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume, so its content views exist
		// before printing.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Running activity: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// A view with no id has no resource name to print, and a hidden view is skipped, but the
		// children of both are still visited.
		if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
			System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so nested views print at the same depth.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
