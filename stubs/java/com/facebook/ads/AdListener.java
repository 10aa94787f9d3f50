/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): told how a load ended.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);
}
