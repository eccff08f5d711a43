// Stand-in for Google Mobile Ads (not the real SDK): the ad events an app may override.
package com.google.android.gms.ads;

/**
 * The real AdListener also has onAdOpened and onAdLeftApplication, which this stub lacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
