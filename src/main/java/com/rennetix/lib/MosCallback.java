package com.rennetix.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * MosCallback is the application's entry to the SDK: every MosCallback works on the one Controller.
 */
public class MosCallback implements TransactionCallback {

    private Controller controller;

    public MosCallback(Context context) {
        controller = ConnectionManager.getConnectionManager().getController();
        controller.setContext(context);
    }

    @Override
    public void initialise(String userName, String pin, TransactionResult transactionResult) {
        controller.setUser(userName, pin, transactionResult);
    }

    @Override
    public void initializeSignatureView(FrameLayout surface, String padColour, String buttonColour) {
        controller.prepareSignatureView(surface, padColour, buttonColour);
    }

    /**
     * This method is used to set the fields of the next transaction.
     *
     * @param transactionType the transaction type, e.g. "SALE".
     * @param tipAmount       the tip.
     * @param secretKey       the merchant's secret key.
     * @param debitOnlySale   true to accept debit cards only.
     * @param email           the merchant's email.
     * @param merchantRef     the merchant's reference.
     * @param customerName    the customer's name.
     * @param dateTime        the date and time (ddMMyyyyHHmmss).
     * @param invoiceNumber   the invoice number.
     */
    public void initialiseFields(String transactionType, String tipAmount, String secretKey, boolean debitOnlySale,
                                 String email, String merchantRef, String customerName, String dateTime,
                                 String invoiceNumber) {
        controller.setTransactionFields(transactionType, tipAmount, debitOnlySale, email);
    }

    @Override
    public void processTransaction(String description, double amount, double cashbackAmount, String customerMobile) {
        controller.startTransaction(description, amount, cashbackAmount, customerMobile);
    }

    @Override
    public void getMetaData(String transactionId) {
        controller.getMetaData(transactionId);
    }

    /**
     * This method is used to abort the reader and clear the transaction.
     */
    public void posReset() {
        controller.posReset();
    }
}
