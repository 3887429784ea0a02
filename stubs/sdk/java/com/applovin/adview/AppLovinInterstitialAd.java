/* Stand-in for AppLovin's AppLovinInterstitialAd (an ad service, not rebuilt). The dialogs it
   creates hold their listeners; nothing loads through the static calls, so no ad is ever ready to
   display and show has nothing to show. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdLoadListener loadListener;
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdLoadListener(AppLovinAdLoadListener listener) {
                loadListener = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }
        };
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
