package com.rennetix.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveSharedPreferenceTest {

    @Test
    public void userNameAndJsonAreKeptApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SaveSharedPreference.setUserName(activity, "merchant");
        SaveSharedPreference.setJson(activity, "{\"bins\":\"\"}");
        assertEquals("merchant", SaveSharedPreference.getUserName(activity));
        assertEquals("{\"bins\":\"\"}", SaveSharedPreference.getJson(activity));
    }
}
