/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): an ad that can be loaded.
 */
package com.facebook.ads;

public interface Ad {
}
