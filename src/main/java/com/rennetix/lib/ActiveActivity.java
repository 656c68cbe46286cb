package com.rennetix.lib;

import android.app.Activity;

/**
 * ActiveActivity is the activity in front while the SDK runs.
 */
public class ActiveActivity extends Activity {
}
