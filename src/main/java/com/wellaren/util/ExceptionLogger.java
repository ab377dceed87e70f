/*
 * Logs an exception at error level with its stack trace; String.valueOf writes "null" when the
 * message is null.
 */
package com.wellaren.util;

import android.util.Log;

public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Exception ex) {
        Log.e("wellaren", String.valueOf(ex.getMessage()), ex);
    }
}
