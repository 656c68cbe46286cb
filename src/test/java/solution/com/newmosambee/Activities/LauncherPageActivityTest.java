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
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solution.com.newmosambee.Await;
import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.R;
import standin.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class LauncherPageActivityTest {
    private AppBackend backend;
    private LauncherPageActivity activity;

    @BeforeClass
    public static void onAndroid() {
        Await.onAndroidPlatform();
    }

    @Before
    public void setUp() {
        backend = new AppBackend().addUser("merchant@shop.example", "secret").start();
        backend.useSettings();
        activity = Robolectric.buildActivity(LauncherPageActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(String user, String password) {
        ((EditText) activity.findViewById(R.id.inpl_username)).setText(user);
        ((EditText) activity.findViewById(R.id.inpl_pass)).setText(password);
    }

    private String toastAfter(Runnable action) throws Exception {
        action.run();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginIsEnabledOnlyWithPasswordAndChecksTheFields() {
        Button login = (Button) activity.findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());
        type("", "secret");
        assertTrue(login.isEnabled());
        Await.click(login);
        assertEquals(activity.getString(R.string.err_no_username), ((EditText) activity.findViewById(R.id.inpl_username)).getError());
        type("merchant@shop.example", "");
        assertFalse(login.isEnabled());
        activity.onClickLogin();
        assertEquals(activity.getString(R.string.err_no_password), ((EditText) activity.findViewById(R.id.inpl_pass)).getError());
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMenu() throws Exception {
        type("merchant@shop.example", "secret");
        assertEquals("Login Successful", toastAfter(() -> Await.click(activity.findViewById(R.id.btn_login))));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostLoginActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
        assertEquals("merchant@shop.example", prefs.getString("username", ""));
        assertFalse(prefs.getString("userreistergno", "secret").contains("secret"));
    }

    @Test
    public void wrongCredentialsFromTheKeyboardAreRefused() throws Exception {
        type("merchant@shop.example", "wrong");
        EditText password = (EditText) activity.findViewById(R.id.inpl_pass);
        assertEquals("Invalid Credentials", toastAfter(() -> password.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorStatusEndsTheLoginQuietly() throws Exception {
        System.setProperty("newmosambee.login.url", backend.url() + "missing/");
        type("merchant@shop.example", "secret");
        activity.onClickLogin();
        Dialog progress = ShadowDialog.getLatestDialog();
        Await.until(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheLoginIsNotSent() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        type("merchant@shop.example", "secret");
        activity.onClickLogin();
        assertEquals("No InterNet Connection", ShadowToast.getTextOfLatestToast());
    }
}
