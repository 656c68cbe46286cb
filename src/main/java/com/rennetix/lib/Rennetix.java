package com.rennetix.lib;

import java.util.HashMap;

/**
 * Rennetix holds the messages of the SDK's result codes.
 */
public class Rennetix {
    private static final HashMap<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("MD23", "Transaction Declined");
        MESSAGES.put("MD34", "An unexpected error occurred, please try again");
        MESSAGES.put("MD42", "Please check your internet connectivity and check Transaction History for transaction status");
        MESSAGES.put("MD50", "The response could not be read, please try again");
    }

    /**
     * This method is used to get the message of a result code.
     *
     * @param code result code, e.g. MD34.
     * @return message, null for an unknown code.
     */
    public static String getMessage(String code) {
        return MESSAGES.get(code);
    }
}
