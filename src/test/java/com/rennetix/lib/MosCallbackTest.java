package com.rennetix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import solution.com.newmosambee.Await;
import solution.com.newmosambee.JARClass;
import solution.com.newmosambee.PairedReader;
import standin.CardReader;
import standin.PaymentGateway;

/** The SDK's jobs through MosCallback, called as the app's JARClass calls it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MosCallbackTest implements TransactionResult {
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private volatile ResultData result;
    private PaymentGateway gateway;
    private CardReader reader;
    private FrameLayout surface;
    private MosCallback mosCallback;

    @Before
    public void setUp() {
        gateway = new PaymentGateway().addUser("merchant", "1234").declineAmount("1313", "Do not honour").start();
        gateway.useSettings();
        surface = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        gateway.stop();
        if (reader != null) {
            reader.stop();
        }
    }

    @Override
    public void onCommand(String command) {
        commands.add(command);
    }

    @Override
    public void onResult(ResultData result) {
        this.result = result;
    }

    private ResultData sale(CardReader card, String pin, double amount) throws Exception {
        begin(card, pin, amount);
        Await.until(() -> result != null);
        return result;
    }

    private void begin(CardReader card, String pin, double amount) throws Exception {
        reader = PairedReader.attach(card);
        result = null;
        mosCallback = new MosCallback(RuntimeEnvironment.getApplication());
        TransactionCallback tc = new MosCallback(RuntimeEnvironment.getApplication());
        tc.initialise("merchant", pin, this);
        tc.initializeSignatureView(surface, "#55004A", "#750F5A");
        mosCallback.initialiseFields("SALE", "", "YOUR_SECRET_KEY", false, "merchant@mail.example", "merchantRef1",
                "", "09082013101105", "INV-1");
        tc.processTransaction("INV-1", amount, 0, "9876543210");
    }

    @Test
    public void chipSaleExchangesKeysOnlyOnce() throws Exception {
        ResultData first = sale(CardReader.chip("1F0302"), "1234", 100);
        assertTrue(first.getReason(), first.getResult());
        JSONObject transaction = new JSONObject(first.getTransactionData());
        assertEquals("100.00", transaction.getString("amount"));
        Map<String, String> tcUpdate = gateway.requests("/updateTCMerged").get(0);
        assertEquals("1", tcUpdate.get("tcResult"));
        assertEquals("1", tcUpdate.get("transactionType"));
        assertEquals(tcUpdate.get("transactionId"), transaction.getString("transactionId"));
        assertTrue(commands.containsAll(Arrays.asList("Insert/swipe card", "Processing...")));

        assertTrue(sale(CardReader.chip("1F0302"), "1234", 25).getResult());
        assertEquals(1, gateway.requests("/handshake").size());
        assertEquals(2048, new BigInteger(gateway.requests("/handshake").get(0).get("modulus")).bitLength());
        assertEquals(2, gateway.requests("/login").size());
    }

    @Test
    public void wrongPinIsRefusedBeforeTheReader() throws Exception {
        ResultData refused = sale(CardReader.chip("1F0302"), "0000", 100);
        assertFalse(refused.getResult());
        assertEquals("Please enter valid user ID or pin", refused.getReason());
        assertTrue(reader.commands().isEmpty());
    }

    @Test
    public void hostDeclineIsToldToTheCardAndTheApp() throws Exception {
        ResultData declined = sale(CardReader.chip("1F0302"), "1234", 13.13);
        assertFalse(declined.getResult());
        assertEquals("Transaction Declined\nDo not honour", declined.getReason());
        Await.until(() -> reader.displayed().contains("Transaction Declined"));
        assertTrue(gateway.requests("/updateTCMerged").isEmpty());
    }

    private byte[] signOnThePad() throws Exception {
        LinearLayout pad = (LinearLayout) surface.getChildAt(surface.getChildCount() - 1);
        Await.until(() -> pad.getVisibility() == View.VISIBLE);
        View ok = pad.getChildAt(1);
        assertFalse(ok.isEnabled());
        long now = SystemClock.uptimeMillis();
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertTrue(ok.isEnabled());
        ok.performClick();
        Await.until(() -> result != null);
        assertTrue(result.getReason(), result.getResult());
        return gateway.signature(new JSONObject(result.getTransactionData()).getString("transactionId"));
    }

    @Test
    public void signatureCvmShowsThePadAndSendsTheSignedImage() throws Exception {
        begin(CardReader.chip("1E0300"), "1234", 100);
        byte[] png = signOnThePad();
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals(1, gateway.requests("/updateTCMerged").size());

        result = null;
        begin(CardReader.chip("000300"), "1234", 100);
        assertTrue(signOnThePad().length > 0);
    }

    @Test
    public void swipeWithoutPinIsSignedAndSentAsASignatureCapture() throws Exception {
        begin(CardReader.swipe(";459531******0119=2512121000000000?"), "1234", 100);
        assertTrue(signOnThePad().length > 0);
        assertEquals(1, gateway.requests("/addsignature").size());
        assertTrue(gateway.requests("/updateTCMerged").isEmpty());
    }

    @Test
    public void swipedCardTakesAnOnlinePinAndPaysWithTheTrack() throws Exception {
        ResultData swiped = sale(CardReader.swipe(";476173******0119=2512120000000000?"), "1234", 100);
        assertTrue(swiped.getReason(), swiped.getResult());
        assertTrue(reader.commands().contains("ONLINE_PIN"));
        Map<String, String> payment = gateway.requests("/paymentMerged").get(0);
        assertFalse(payment.get("PINBlock").isEmpty());
        assertFalse(payment.get("trackData").isEmpty());
    }

    @Test
    public void pinCancelledOnTheReaderEndsTheSale() throws Exception {
        ResultData cancelled = sale(CardReader.swipe(";476173******0119=2512120000000000?").cancelPin(), "1234", 100);
        assertFalse(cancelled.getResult());
        assertEquals(Rennetix.getMessage("MD23"), cancelled.getReason());
        Await.until(() -> reader.commands().get(reader.commands().size() - 1).equals("ABORT"));
        assertTrue(reader.commands().contains("ONLINE_PIN"));
        assertTrue(gateway.requests("/paymentMerged").isEmpty());
    }

    @Test
    public void binAskingForAccountSelectionPaysWithTheChosenAccount() throws Exception {
        gateway.addBin("476173", true, false);
        begin(CardReader.swipe(";476173******0119=2512120000000000?"), "1234", 100);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Await.until(() -> result != null);
        assertTrue(result.getReason(), result.getResult());
        assertEquals("Current", gateway.requests("/paymentMerged").get(0).get("accountType"));
    }

    @Test
    public void posResetAbortsTheReaderAndClearsTheTransaction() throws Exception {
        reader = PairedReader.attach(CardReader.chip("1F0302"));
        result = null;
        mosCallback = new MosCallback(RuntimeEnvironment.getApplication());
        mosCallback.initialise("merchant", "1234", this);
        mosCallback.processTransaction("INV-3", 100, 0, "9876543210");
        Await.until(() -> commands.contains("Insert/swipe card"));
        JARClass jarClass = new JARClass();
        jarClass.setContext(RuntimeEnvironment.getApplication());
        jarClass.stopProcess();
        Await.until(() -> reader.commands().get(reader.commands().size() - 1).equals("ABORT"));
        assertEquals("0.00", ConnectionManager.getConnectionManager().getController().getAmount());
        assertNull(result);
    }

    @Test
    public void unansweredTcUpdateIsKeptAndSentByServiceClass() throws Exception {
        gateway.refuse("/updateTCMerged", true);
        ResultData unanswered = sale(CardReader.chip("1F0302"), "1234", 100);
        assertFalse(unanswered.getResult());
        MDataBase dataBase = new MDataBase(RuntimeEnvironment.getApplication());
        assertEquals(1, dataBase.getDataCount());

        gateway.refuse("/updateTCMerged", false);
        result = null;
        new MosCallback(RuntimeEnvironment.getApplication()).getMetaData("0");
        Await.until(() -> result != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ServiceClass.class, started).create().startCommand(0, 1);
        Await.until(() -> dataBase.getDataCount() == 0);
        assertEquals(1, gateway.requests("/updateTCMerged").size());
    }
}
