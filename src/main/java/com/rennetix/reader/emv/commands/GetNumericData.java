package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class GetNumericData extends Command {

    public GetNumericData(final String bm, final String amount) {
        a = "D2";
        b = "04";
        c = "00";
        d = bm;

        String amountNormalized = a(amount, 12);
        String transactionAmount = "DFA206" + a(amountNormalized) + amountNormalized;


        String currencyCode = "0602";
        String transactionCurrencyCode = "DFA207"+a(currencyCode)+currencyCode;

        String all = transactionAmount + transactionCurrencyCode;
        all = "E0" + a(all) + all;

        e = c(all);
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.GET_NUMERIC_DATA;
    }

    public String toString() {
        return "Get Numeric Data";
    }
}
