/* Stand-in for AppLovin's AppLovinAd (an ad service, not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd {
}
