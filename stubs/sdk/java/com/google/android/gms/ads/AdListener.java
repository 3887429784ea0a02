/* Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the callbacks that
   InterstitialAd makes. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
