package com.rennetix.reader.emv;

import com.rennetix.reader.emv.commands.SolicitedType;

import java.nio.charset.Charset;

/**
 * A command for the card reader: an APDU (CLA INS P1 P2 [Lc data]) wrapped in a frame
 * NAD PCB LEN APDU LRC, all fields written as upper case hex.
 */
public abstract class Command {

    private static final String NAD = "01";
    private static final String PCB = "00";
    private static final String HEX = "0123456789ABCDEF";

    /** CLA */
    protected String prefix;
    /** INS */
    protected String subCode;
    /** P1 */
    protected String statusCode;
    /** P2 */
    protected String reserved;
    /** data field, hex (empty when the command has none) */
    protected String command = "";

    /**
     * @return the frame to write to the reader: NAD 01, PCB 00, LEN, APDU, LRC (XOR of every byte before it)
     */
    public byte[] getCommand() {
        String apdu = prefix + subCode + statusCode + reserved;
        if (command != null && command.length() > 0) {
            apdu += toHexByte(command.length() / 2) + command;
        }
        String frame = NAD + PCB + toHexByte(apdu.length() / 2) + apdu;

        byte[] bytes = new byte[frame.length() / 2 + 1];
        int lrc = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            bytes[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
            lrc ^= bytes[i];
        }
        bytes[bytes.length - 1] = (byte) lrc;
        return bytes;
    }

    public abstract SolicitedType getType();

    /** Left-pads value with '0' up to length characters. */
    protected static String padTo(String value, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = value.length(); i < length; i++) {
            builder.append('0');
        }
        return builder.append(value).toString();
    }

    /** BER length of a hex value: its byte count as 2 hex digits, "81xx" from 0x80 on. */
    protected static String lengthOf(String hex) {
        int length = hex.length() / 2;
        if (length < 0x80) {
            return toHexByte(length);
        }
        if (length <= 0xFF) {
            return "81" + toHexByte(length);
        }
        return "82" + toHexByte(length >> 8) + toHexByte(length);
    }

    /** Hex of the ASCII bytes of text. */
    protected static String toHex(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte value : text.getBytes(Charset.forName("US-ASCII"))) {
            builder.append(toHexByte(value));
        }
        return builder.toString();
    }

    private static String toHexByte(int value) {
        return "" + HEX.charAt((value >> 4) & 0x0F) + HEX.charAt(value & 0x0F);
    }
}
