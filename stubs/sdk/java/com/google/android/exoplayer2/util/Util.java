/* Stand-in for ExoPlayer r2.0's Util: the two helpers the app calls. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

    private Util() {
    }

    /**
     * "name/appVersion (Android release)".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The stream type by the file name's extension: .mpd DASH, .ism or .isml SmoothStreaming,
     * .m3u8 HLS, anything else OTHER.
     */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd"))
            return C.TYPE_DASH;
        if (name.endsWith(".ism") || name.endsWith(".isml"))
            return C.TYPE_SS;
        if (name.endsWith(".m3u8"))
            return C.TYPE_HLS;
        return C.TYPE_OTHER;
    }
}
