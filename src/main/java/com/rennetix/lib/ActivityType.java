package com.rennetix.lib;

/**
 * ActivityType gives the processing code of each kind of transaction.
 */
public enum ActivityType {
    REFUND("20");

    private String pcode;

    ActivityType(String pcode) {
        this.pcode = pcode;
    }

    public String getPcode() {
        return pcode;
    }
}
