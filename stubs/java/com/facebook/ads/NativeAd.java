/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here). There is no ad server
 * here, so loadAd serves no ad: it tells the listener onError. Nothing ever loads, so the ad's
 * fields stay empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private AdListener adListener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		// This fails at once on the caller's thread, while the SDK reports a load later.
		if (adListener != null) {
			adListener.onError(this, new AdError("No fill: no ad server is reachable"));
		}
	}

	public String getAdCallToAction() {
		return null;
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}

	public static class Image {
		public int getWidth() {
			return 0;
		}

		public int getHeight() {
			return 0;
		}
	}
}
