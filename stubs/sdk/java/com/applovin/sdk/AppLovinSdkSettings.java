/* Stand-in for AppLovin's AppLovinSdkSettings (an ad service, not rebuilt): holds its setting. */
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean testAdsEnabled;

    public void setTestAdsEnabled(boolean testAdsEnabled) {
        this.testAdsEnabled = testAdsEnabled;
    }
}
