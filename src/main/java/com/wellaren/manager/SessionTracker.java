/*
 * Keeps the simple class name of the last activity passed to track and writes it to the debug log;
 * a null activity is ignored and leaves the previous name in place.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.util.Log;

/**
 * Analytics stand-in: it records the screen that was shown and sends nothing.
 */
public final class SessionTracker {
    /**
     * Static and shared by all callers, so it stays null until the first non-null track call.
     */
    public static String lastScreen;

    private SessionTracker() {
    }

    public static void track(Activity activity) {
        if (activity != null) {
            lastScreen = activity.getClass().getSimpleName();
            Log.d("SessionTracker", "screen " + lastScreen);
        }
    }
}
