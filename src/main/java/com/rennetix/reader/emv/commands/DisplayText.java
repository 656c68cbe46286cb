/*
 * Builds the reader command that shows text on the display. Each text line is centered or padded
 * to 21 characters, the lines are joined, and the result is passed to toHex to form command.
 * Callers choose header mode, where an empty line comes before the whole message, or split mode,
 * where the message is cut at SEPARATOR into separate lines.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class DisplayText extends Command {

    public static final String SEPARATOR = "|";
    private boolean withHeader;

    public DisplayText(String firstText, String secondText, String message) {
        // Defaults to split mode, so a message such as "A|B" becomes two centered lines.
        this(firstText, secondText, message, false);
    }

    public DisplayText(String firstText, String secondText, String message, final boolean withHeader) {
        prefix = "D2";
        subCode = "01";
        statusCode = firstText;
        // The two caller texts fill statusCode and reserved, where the other commands put fixed
        // codes.
        reserved = secondText;

        this.withHeader = withHeader;

        String line = "";

        if (this.withHeader) {
            line += padRight("");//first line is empty

            line += center(message);
        } else {
            //messages are separated by SEPARATOR, each one centered on its own line
            String[] messages = message.split("\\"+SEPARATOR);

            for (String item : messages) {
                line += center(item);
            }
        }

        command = toHex(line);
    }


    /**
     * Pads text to 21 characters and gives any odd leftover space to the right. For example, "AB"
     * leaves 19 spaces, so 9 go on the left and 10 on the right. Text longer than 21 gives
     * negative counts, both loops are skipped, and the text comes back unchanged.
     */
    private static String center(String text) {
        final int len = 21;
        final int lenOfText = text.length();
        int extraSpaces = len - lenOfText;
        int spacesForBothSidesMinimum = extraSpaces / 2;
        int spacesForRightSide = spacesForBothSidesMinimum + extraSpaces % 2;// some spaces (0 or 1) might be left out from division
        int spacesForLeftSide = spacesForBothSidesMinimum;

        String result = text;
        for (int i = 0; i < spacesForLeftSide; i++) {
            result = " "+result;
        }
        for (int i = 0; i < spacesForRightSide; i++) {
            result = result + " ";
        }
        return result;
    }

    /**
     * Appends spaces until the length reaches 21, so padRight("") yields the 21-space blank first
     * line.
     */
    private static String padRight(String s) {
        int n = s.length();
        for (int ln = n; ln < 21; ln++) {
            s = s + " ";
        }
        return s;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.DISPLAY_TEXT;
    }

    public String toString() {
        return "Display Text";
    }
}
