/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): there is nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
