/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): why no ad was served.
 */
package com.facebook.ads;

public class AdError {
	private final String errorMessage;

	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
