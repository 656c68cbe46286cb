/*
 * Lifecycle contract for a reader: intialize, start, stop and destroy, plus process for an
 * incoming Intent, which may throw ReaderException.
 */
package com.rennetix.lib;

import android.content.Context;
import android.content.Intent;

public interface Reader {

    public static final String INTENT_ACTION_CALL_STATE = "com.gdseed.mobilereader.CALL_STATE";

    public void intialize();

    public void start();

    public void stop();

    public void destroy();

    public void process(Context context, Intent intent) throws ReaderException;
}
