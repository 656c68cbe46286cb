/*
 * Lists transaction kinds, each with a numeric id, a display name and a colour parsed once from a
 * hex string when the enum loads. Looking up by id scans the constants and gives null when no id
 * matches.
 */
package com.rennetix.lib;

import android.graphics.Color;

public enum TransactionType {

    SALE(1, "Sale", "#f3bde1"),
    VOID(2, "Void", "#f2efb4"),
    SETTLEMENT(3, "Settle", "#b6e8de"),
    REFUND(4, "Refund","#d3bae5"),
    REVERSE(5, "Reverse", "#cdc7bd"),
    BATCH(6, "Batch", "#000000"),
    TIP(7, "Tip", "#000000"),
    PREAUTH(8, "PreAuth", "#99daec"),
    SALE_COMPLETE(9, "Sale Complete","#8ed7b0"),
    CHECK_INVOICE(10, "Check Invoice", "#000000"),
    PWCB(13,"PWCB", "#f3bde1"),
    CBWP(14,"CBWP", "#f3bde1"),
    BHARAT_QR(24, "BHARAT QR", "#f3bde1");

    private int id;
    private String name;
    private int color;

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed string, which would make
     * the enum fail to initialise.
     */
    TransactionType(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = Color.parseColor(color);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Non-numeric text makes parseInt throw NumberFormatException. For example, "1" maps to SALE,
     * and "11" returns null because no constant has id 11.
     */
    public static TransactionType getEnumForTransactionType(String transactionType) {
        return getEnumForTransactionType(Integer.parseInt(transactionType));
    }

    /**
     * Ids 11, 12 and 15 to 23 have no constant and return null.
     */
    public static TransactionType getEnumForTransactionType (int transactionType) {
        for (TransactionType type : TransactionType.values()) {
            if (type.getId() == transactionType)
                return type;
        }
        return null;
    }
}
