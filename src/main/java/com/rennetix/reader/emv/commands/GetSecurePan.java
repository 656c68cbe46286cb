package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class GetSecurePan extends Command {

    public GetSecurePan(final String bm, final String amount) {
        a = "D2";
        b = "5A";
        c = "00";
        d = bm;

        String transactionAmountNormalized = amount;
        transactionAmountNormalized = a(transactionAmountNormalized, 12);
        String transactionAmount = "DFA206" + a(transactionAmountNormalized) + transactionAmountNormalized;

        String all = transactionAmountNormalized+transactionAmount;
        all = "E0" + a(all) + transactionAmount;

        e = c(all);
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.GET_SECURE_PAN;
    }

    public String toString() {
        return "Get Secure Pan";
    }
}
