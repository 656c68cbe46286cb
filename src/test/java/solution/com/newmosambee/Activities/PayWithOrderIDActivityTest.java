package solution.com.newmosambee.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
import solution.com.newmosambee.PairedReader;
import solution.com.newmosambee.R;
import standin.AppBackend;
import standin.CardReader;
import standin.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class PayWithOrderIDActivityTest {
    private final List<String> prompts = new CopyOnWriteArrayList<>();
    private AppBackend backend;
    private PaymentGateway gateway;
    private CardReader reader;
    private PayWithOrderIDActivity activity;

    @BeforeClass
    public static void onAndroid() {
        Await.onAndroidPlatform();
    }

    @Before
    public void setUp() throws Exception {
        backend = new AppBackend().addOrder("ORD-1", "100.00").addOrder("ORD-2", "13.13").start();
        backend.useSettings();
        gateway = new PaymentGateway().addUser("merchant", "1234").declineAmount("1313", "MAU002:Do not honour").start();
        gateway.useSettings();
        reader = PairedReader.attach(CardReader.chip("1F0302"));
        activity = Robolectric.buildActivity(PayWithOrderIDActivity.class).setup().get();
        text(R.id.txtResulr).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prompts.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @After
    public void tearDown() {
        reader.stop();
        gateway.stop();
        backend.stop();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void pay(String user, String password, String orderId) {
        text(R.id.textUserId).setText(user);
        text(R.id.textPassword).setText(password);
        text(R.id.textOrderId).setText(orderId);
        Await.click(activity.findViewById(R.id.btn_payment));
    }

    @Test
    public void knownOrderIsPaidShownAndItsDetailsPosted() throws Exception {
        pay("merchant", "1234", "ORD-1");
        Await.until(() -> !backend.details().isEmpty());
        assertTrue(prompts.contains("Insert/swipe card"));
        assertEquals("100.00", text(R.id.lbl_amount).getText().toString());
        assertEquals("success", text(R.id.lbl_result).getText().toString());
        String transactionId = text(R.id.lbl_trnsid).getText().toString();
        assertTrue(backend.details().get(0).get("body").contains(transactionId));
        assertTrue(text(R.id.lbl_date).getText().length() > 0 && text(R.id.lbl_time).getText().length() > 0);

        Await.click(activity.findViewById(R.id.btn_payment2));
        assertEquals("", text(R.id.textOrderId).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());

        activity.jarClass.getReceipt(transactionId);
        Await.until(() -> activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals(transactionId, text(R.id.lbl_trnsid).getText().toString());
    }

    @Test
    public void declinedSaleShowsItsReason() throws Exception {
        pay("merchant", "1234", "ORD-2");
        Await.until(() -> text(R.id.lbl_result).getText().length() > 0);
        assertEquals("Transaction Declined\nDo not honour", text(R.id.lbl_result).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main).getVisibility());
    }

    @Test
    public void unknownOrderIsRefused() throws Exception {
        pay("merchant", "1234", "ORD-9");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong orderId", ShadowToast.getTextOfLatestToast());
        backend.stop();
        pay("merchant", "1234", "ORD-1");
        Await.until(() -> "No InterNet Connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyPasswordIsAnErrorAndBackAsksFirst() {
        pay("merchant", "", "ORD-1");
        assertEquals("Enter Password", ((EditText) text(R.id.textPassword)).getError());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to close the page ?",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
