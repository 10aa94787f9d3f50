/*
 * Stand-in for an outside SDK's start-up hook that can't be had here: it does nothing.
 */
package external.sdk.core.init;

import android.app.Activity;

public class StartupHook {
	public static void attach(Activity activity) {
	}
}
