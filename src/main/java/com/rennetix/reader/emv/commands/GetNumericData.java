/*
 * Builds the numeric-data request. The amount goes through padTo with width 12 under tag DFA206,
 * and the fixed currency value 0602 goes under DFA207, each framed as tag, lengthOf(value), value.
 * Both are then wrapped in an E0 block whose length comes from lengthOf of the joined fields.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class GetNumericData extends Command {

    public GetNumericData(final String bm, final String amount) {
        prefix = "D2";
        subCode = "04";
        statusCode = "00";
        // bm travels in reserved, while statusCode stays fixed.
        reserved = bm;

        String amountNormalized = padTo(amount, 12);
        String transactionAmount = "DFA206" + lengthOf(amountNormalized) + amountNormalized;


        String currencyCode = "0602";
        String transactionCurrencyCode = "DFA207"+lengthOf(currencyCode)+currencyCode;

        String all = transactionAmount + transactionCurrencyCode;
        all = "E0" + lengthOf(all) + all;

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.GET_NUMERIC_DATA;
    }

    public String toString() {
        return "Get Numeric Data";
    }
}
