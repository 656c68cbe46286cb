package solution.com.newmosambee.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import solution.com.newmosambee.Constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String startAfterSplash(String storedUser) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE)
                .edit().putString("username", storedUser).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity splash = shadowOf(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(splash.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        return splash.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoredUserOpensLogin() {
        assertEquals(LauncherPageActivity.class.getName(), startAfterSplash(""));
    }

    @Test
    public void withStoredUserOpensMenu() {
        assertEquals(PostLoginActivity.class.getName(), startAfterSplash("merchant@shop.example"));
    }
}
