package com.rennetix.lib;

/**
 * TransactionResult will notify the reader's prompts and the result of a transaction.
 */
public interface TransactionResult {

    /**
     * Invoked when the reader prompts the user.
     *
     * @param command the prompt.
     */
    void onCommand(String command);

    /**
     * Invoked when the transaction ends.
     *
     * @param result the result of the transaction.
     */
    void onResult(ResultData result);
}
