// Stand-in for the ads service, which is not rebuilt here: the callbacks SupportActivity overrides.
package com.google.android.gms.ads;

/**
 * Stand-in: ad events, each doing nothing unless overridden.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }
}
