package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

import java.util.Map;

public class ContinueTransaction extends Command {

    private static final String[] HOST_TAGS = { "8A", "91", "71", "72" };

    public ContinueTransaction(final Map<String, String> hostAnswer) {
        prefix = "DE";
        subCode = "D2";
        statusCode = "00";
        reserved = "00";

        // the host answer tags the card takes, in this order
        String all = "";
        for (String tag : HOST_TAGS) {
            String value = hostAnswer.get(tag);
            if (value != null) {
                all += tag + lengthOf(value) + value;
            }
        }
        all = "E0" + lengthOf(all) + all;

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.CONTINUE_TRANSCTION;
    }

    public String toString() {
        return "Continue Transaction";
    }
}
