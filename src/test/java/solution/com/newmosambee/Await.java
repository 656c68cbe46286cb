package solution.com.newmosambee;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;

/** Waits for work on other threads, running what they post to the paused main looper. */
public final class Await {

    /** Retrofit delivers its callbacks on the main looper, as on a device, only on "Dalvik". */
    public static void onAndroidPlatform() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Clicks, then runs the main looper so that ButterKnife's debounce lets the next click through. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
