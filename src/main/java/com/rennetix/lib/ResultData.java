package com.rennetix.lib;

/**
 * ResultData holds the result of a transaction.
 */
public class ResultData {

    private boolean result;
    private String reason;
    private String transactionData;

    public ResultData(boolean result, String reason, String transactionData) {
        this.result = result;
        this.reason = reason;
        this.transactionData = transactionData;
    }

    public boolean getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    /**
     * @return the gateway's transaction JSON.
     */
    public String getTransactionData() {
        return transactionData;
    }
}
