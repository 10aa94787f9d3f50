/*
 * Fills the launch screen's native ad container once the activity's current ad has loaded. It
 * inflates the ad unit layout into the container, puts an ad choices view at the front of that
 * layout if none exists yet, and binds the ad's content to it. Load errors are only logged, so the
 * container keeps no child.
 */
package unnamed;

import android.util.Log;
import android.widget.LinearLayout;

import com.evnonex.audiovideomix.LaunchActivity;
import com.evnonex.audiovideomix.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Shows a loaded native ad in the launch screen's ad container; on error the container stays
 * without an ad.
 */
public class LaunchAdListener implements AdListener {
	private final LaunchActivity activity;

	public LaunchAdListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Ad ad, AdError error) {
		Log.i("LaunchAdListener", "no native ad: " + error.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		NativeAd nativeAd = LaunchActivity.getNativeAd(activity);
		// Callbacks for any ad other than the one the activity now holds are ignored, so an older
		// load can't fill the container.
		if (nativeAd == null || nativeAd != ad) {
			return;
		}
		// The container's layout params are nativeAdLayoutParams, sized in setupAdContainer.
		LinearLayout container = LaunchActivity.getNativeAdContainer(activity);
		LinearLayout adLayout = (LinearLayout) activity.layoutInflater.inflate(R.layout.ad_unit_new, container, false);
		LaunchActivity.setAdLayout(activity, adLayout);
		container.addView(adLayout);
		// The ad choices view is made once; a later load reuses the stored view instead of adding
		// another.
		if (LaunchActivity.getAdChoicesView(activity) == null) {
			LaunchActivity.setAdChoicesView(activity, new AdChoicesView(LaunchActivity.getContext(activity), nativeAd));
			adLayout.addView(LaunchActivity.getAdChoicesView(activity), 0);
		}
		LaunchActivity.bindNativeAd(nativeAd, adLayout, LaunchActivity.getContext(activity));
	}
}
