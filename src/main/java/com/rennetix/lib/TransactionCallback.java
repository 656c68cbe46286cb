package com.rennetix.lib;

import android.widget.FrameLayout;

/**
 * TransactionCallback is the way an application starts a transaction.
 */
public interface TransactionCallback {

    void initialise(String userName, String pin, TransactionResult transactionResult);

    void initializeSignatureView(FrameLayout surface, String padColour, String buttonColour);

    void processTransaction(String description, double amount, double cashbackAmount, String customerMobile);

    void getMetaData(String transactionId);
}
