package solution.com.newmosambee.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solution.com.newmosambee.Await;
import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.R;

@RunWith(RobolectricTestRunner.class)
public class PostLoginActivityTest {
    private PostLoginActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PostLoginActivity.class).setup().get();
        prefs = activity.getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
        prefs.edit().putString("username", "merchant@shop.example").commit();
    }

    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void payButtonsOpenThePayScreens() {
        Await.click(activity.findViewById(R.id.btn_withOrderId));
        assertEquals(PayWithOrderIDActivity.class.getName(), started());
        Await.click(activity.findViewById(R.id.btn_withoutOrderId));
        assertEquals(PayWithoutOrderIDActivity.class.getName(), started());
    }

    @Test
    public void logoutOkClearsThePrefsAndOpensLogin() {
        Await.click(activity.findViewById(R.id.btn_logout));
        Await.click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));
        assertEquals(LauncherPageActivity.class.getName(), started());
        assertFalse(prefs.contains("username"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutCancelOnlyClosesTheDialog() {
        Await.click(activity.findViewById(R.id.btn_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Await.click(dialog.findViewById(R.id.txt_cancel));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs.contains("username"));
    }

    @Test
    public void closeFinishesAndBackGoesHome() {
        activity.onBackPressed();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).getNextStartedActivity().getCategories().iterator().next());
        Await.click(activity.findViewById(R.id.btn));
        assertTrue(activity.isFinishing());
    }
}
