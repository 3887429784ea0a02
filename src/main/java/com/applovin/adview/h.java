/*
 * When run, reads a long from the held ap object's g() and passes it to access$4700 along with the
 * activity's M field and true.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ap;

class h implements Runnable
{
    final AppLovinInterstitialActivity b;
    final ap a;

    h(AppLovinInterstitialActivity appLovinInterstitialActivity, ap adView)
    {
        b = appLovinInterstitialActivity;
        a = adView;
    }

    @Override
    public void run()
    {
        long l = a.g();
        AppLovinInterstitialActivity.access$4700(b, b.M, true, l);
    }
}
