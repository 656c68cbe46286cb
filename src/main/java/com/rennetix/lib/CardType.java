package com.rennetix.lib;

/**
 * CardType tells the card scheme of a card number.
 */
public class CardType {

    public static final int UNKNOWN = 0;
    public static final int VISA = 1;
    public static final int MASTER = 2;
    public static final int AMEX = 3;
    public static final int RUPAY = 4;

    /**
     * This method is used to find the scheme of a card number.
     *
     * @param pan card number (masked digits allowed after the BIN).
     * @return the card id.
     */
    public static int getCardID(String pan) {
        if (pan.startsWith("34") || pan.startsWith("37")) {
            return AMEX;
        } else if (pan.startsWith("4")) {
            return VISA;
        } else if (pan.matches("^(5[1-5]|2[2-7]).*")) {
            return MASTER;
        } else if (pan.matches("^(60|65|81|82|508).*")) {
            return RUPAY;
        }
        return UNKNOWN;
    }
}
