/* Stand-in for AppLovin's AppLovinInterstitialAdDialog (an ad service, not rebuilt). */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
    void setAdLoadListener(AppLovinAdLoadListener listener);

    void setAdDisplayListener(AppLovinAdDisplayListener listener);
}
