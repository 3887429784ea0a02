/*
 * When run, reads a long from the held ap object's h() and passes it to access$4700 along with the
 * activity's M field and false.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ap;

class i implements Runnable
{

    final ap a;
    final AppLovinInterstitialActivity b;

    i(AppLovinInterstitialActivity appLovinInterstitialActivity, ap adview)
    {
        b = appLovinInterstitialActivity;
        a = adview;
    }

    @Override
    public void run()
    {
        long l = a.h();
        AppLovinInterstitialActivity.access$4700(b, b.M, false, l);
    }
}
