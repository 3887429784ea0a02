/*
 * Records the displayed ad on the activity and forwards display events, unless a.i is set, and
 * hide events to the activity's static methods.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class k
    implements AppLovinAdDisplayListener
{
    final AppLovinInterstitialActivity a;

    k(AppLovinInterstitialActivity appLovinInterstitialActivity)
    {
        a = appLovinInterstitialActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd)
    {
        // The cast throws ClassCastException for any ad that is not an AppLovinAdImpl, and the
        // field is set whatever a.i holds.
        a.g = (AppLovinAdImpl)appLovinAd;
        if (!a.i)
            AppLovinInterstitialActivity.access$5200(a, appLovinAd);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd)
    {
        AppLovinInterstitialActivity.access$4800(a, appLovinAd);
    }
}
