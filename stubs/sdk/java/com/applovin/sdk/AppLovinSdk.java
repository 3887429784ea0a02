/* Stand-in for AppLovin's AppLovinSdk (an ad service, not rebuilt): one instance with its
   settings; there is nothing to initialize. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context) {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
