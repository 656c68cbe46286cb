package com.rennetix.lib;

import android.util.Log;

/**
 * TRACE is the SDK's log.
 */
public class TRACE {
    private static final String TAG = "Rennetix";
    /** True in test builds: logs are written in clear text. */
    public static boolean isTesting = false;

    /**
     * This method is used to write an info log.
     *
     * @param msg message.
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
