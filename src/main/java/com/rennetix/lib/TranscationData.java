package com.rennetix.lib;

/**
 * Holds one transaction's user name, KSN and data, fixed at construction, plus an amount and
 * invoice number set later through setters.
 */
public final class TranscationData {

    private String userName;
    private String ksn;
    private String data;
    private String amount;
    private String invoiceNumber;

    public TranscationData(String userName, String ksn, String data) {
        this.userName = userName;
        this.ksn = ksn;
        this.data = data;
    }

    /**
     * Returns a trimmed copy. new String throws NullPointerException if userName is null,
     * including after clear().
     */
    public String getUserName() {
        return new String(userName).trim();
    }

    /**
     * Like getKsn, this copies the field and throws NullPointerException once clear() has set it
     * to null.
     */
    public String getData() {
        return new String(data);
    }

    public String getKsn() {
        return new String(ksn);
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Each field ends as null, because the "" assignments are replaced at once. Afterwards the
     * amount and invoice getters return null, and the other three getters throw.
     */
    public void clear()
    {
        userName = "";
        userName = null;

        ksn = "";
        ksn = null;

        data = "";
        data = null;

        amount = "";
        amount  = null;

        invoiceNumber = "";
        invoiceNumber = null;
    }

}
