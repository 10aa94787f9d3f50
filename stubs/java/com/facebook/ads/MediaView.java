/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): the view that shows an
 * ad's cover media; it shows only its layout background.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
	}
}
