package solution.com.newmosambee.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solution.com.newmosambee.Await;
import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.PairedReader;
import solution.com.newmosambee.R;
import standin.AppBackend;
import standin.CardReader;
import standin.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class PayWithoutOrderIDActivityTest {
    private AppBackend backend;
    private PaymentGateway gateway;
    private CardReader reader;
    private PayWithoutOrderIDActivity activity;

    @BeforeClass
    public static void onAndroid() {
        Await.onAndroidPlatform();
    }

    @Before
    public void setUp() throws Exception {
        backend = new AppBackend().addEvent(7, "Expo").addEvent(8, "Fair").start();
        backend.useSettings();
        gateway = new PaymentGateway().addUser("merchant", "1234").start();
        gateway.useSettings();
        reader = PairedReader.attach(CardReader.chip("1F0302"));
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE)
                .edit().putString("username", "shop@shop.example").commit();
        activity = Robolectric.buildActivity(PayWithoutOrderIDActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        reader.stop();
        gateway.stop();
        backend.stop();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void pay(String phone, String pan) {
        field(R.id.et_userId).setText("merchant");
        field(R.id.et_password).setText("1234");
        field(R.id.et_userName).setText("Asha Rao");
        field(R.id.et_email).setText("asha@mail.example");
        field(R.id.et_number).setText(phone);
        field(R.id.et_amount).setText("100.00");
        field(R.id.et_pan).setText(pan);
        Await.click(activity.findViewById(R.id.btn_payments));
    }

    @Test
    public void eventsFillTheSpinner() throws Exception {
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        Await.until(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Fair", spinner.getAdapter().getItem(1));
    }

    @Test
    public void formIsSignedUpPaidAndItsDetailsPostedWithTheLeadId() throws Exception {
        pay("9876543210", "ABCDE1234F");
        Await.until(() -> !backend.details().isEmpty());
        Map<String, String> lead = backend.leads().get(0);
        assertEquals("ABCDE1234F", lead.get("pan"));
        assertTrue(lead.get("email_id").contains("shop@shop.example"));
        assertEquals("1", backend.details().get(0).get("mpos_id"));
        assertEquals("9876543210", gateway.requests("/paymentMerged").get(0).get("custMobileNumber"));
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.lbl_amount)).getText().toString());
        assertTrue(backend.details().get(0).get("body").contains(((TextView) activity.findViewById(R.id.lbl_trnsid)).getText()));

        Await.click(activity.findViewById(R.id.btn_payment2));
        assertEquals("", field(R.id.et_pan).getText().toString());
    }

    @Test
    public void backendErrorsLeaveTheFormUsable() throws Exception {
        System.setProperty("newmosambee.api.url", backend.url() + "missing/");
        activity = Robolectric.buildActivity(PayWithoutOrderIDActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Spinner) activity.findViewById(R.id.spinner)).getAdapter());
        pay("9876543210", "ABCDE1234F");
        Await.until(() -> !PayWithoutOrderIDActivity.progressDoalog.isShowing());
        assertTrue(gateway.requests("/login").isEmpty());
        backend.stop();
        pay("9876543210", "ABCDE1234F");
        Await.until(() -> !PayWithoutOrderIDActivity.progressDoalog.isShowing());
    }

    @Test
    public void shortPhoneOrPanIsAnErrorAndNothingIsSent() throws Exception {
        pay("9", "ABCDE1234F");
        assertEquals("Enter valid phone number...", field(R.id.et_number).getError());
        pay("9876543210", "ABC12");
        assertEquals("Enter valid PAN number...", field(R.id.et_pan).getError());
        Thread.sleep(200);
        assertTrue(backend.leads().isEmpty());
    }
}
