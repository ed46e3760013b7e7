/*
 * Wraps android.util.Log under one fixed tag; the Long variants split big messages into chunks,
 * and several methods have empty bodies.
 */
package com.ixdeza.livescore.utilities;

import android.util.Log;

public class MLog {

    private static String TAG = "MultiLeagues";

    public static void logErrorLong(String msg) {
        // Messages up to 1024 characters go out whole; longer ones are split into 1023-character
        // pieces, for example 2500 characters log as 1023, 1023 and 454 across three recursive
        // calls. A null msg throws here.
        if (msg.length() > 1024) {
            int base = 1023;
            Log.e(TAG, msg.substring(0, base));
            logErrorLong(msg.substring(base));
            return;
        } else {
            Log.e(TAG, msg);
            return;
        }
    }

    // Disabled: logs nothing
    public static void logError(String msg) {
    }

    // Disabled: logs nothing
    public static void logErrorObject(Object msg) {
    }

    public static void logDebug(String msg) {
        // Writes at error priority; the empty-string concatenation turns a null msg into the text
        // "null".
        Log.e(TAG, msg + "");
    }

    public static void logDebugLong(String msg) {
        if (msg.length() > 1024) {
            int base = 1023;
            Log.d(TAG, msg.substring(0, base));
            logDebugLong(msg.substring(base));
            return;
        } else {
            Log.d(TAG, msg);
            return;
        }
    }

    public static void logInfo(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void logInfoLong(String msg) {
        if (msg.length() > 1024) {
            int base = 1023;
            Log.i(TAG, msg.substring(0, base));
            logInfoLong(msg.substring(base));
            return;
        } else {
            Log.i(TAG, msg);
            return;
        }
    }

    /**
     * The parameter hides the class tag, so the caller's tag is used, still at error priority.
     */
    public static void logInfoTagged(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    // Disabled: logs nothing
    public static void logErrorTagged(String TAG, String msg) {
    }

    // Disabled: logs nothing
    public static void logDebugTagged(String TAG, String msg) {
    }
}
