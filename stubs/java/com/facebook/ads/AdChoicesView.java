/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): the ad choices badge, an
 * empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
	public AdChoicesView(Context context, NativeAd nativeAd) {
		super(context);
	}
}
