package com.rennetix.lib;

/**
 * Base64 is used to encode and decode the SDK's encrypted messages.
 */
public class Base64 {

    /**
     * This method is used to encode bytes to a Base64 string.
     *
     * @param data    bytes to encode.
     * @param lineSep true for 76-character lines, false for a single line.
     * @return Base64 string.
     */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return android.util.Base64.encodeToString(data,
                lineSep ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }

    /**
     * This method is used to decode a Base64 string.
     *
     * @param s Base64 string, line breaks allowed.
     * @return decoded bytes.
     */
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }
}
