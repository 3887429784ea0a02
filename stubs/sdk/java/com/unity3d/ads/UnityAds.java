/* Stand-in for Unity Ads (an ad service, not rebuilt). Test ads always fill: ads are ready once
   initialize has run, and show reports onUnityAdsStart then onUnityAdsFinish on the main thread, as
   if the ad had been watched to its end. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    private static volatile IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener shownTo = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shownTo.onUnityAdsStart(placementId);
                shownTo.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
