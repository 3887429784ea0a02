/*
 * Holds permission names as string constants, so code can refer to them without repeating the
 * literals.
 */
package com.garnetro.android.scanner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garnetro.android.scanner.permission.C2D_MESSAGE";
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
