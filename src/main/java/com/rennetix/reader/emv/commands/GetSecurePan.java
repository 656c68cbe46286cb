/*
 * Builds the secure PAN request, which holds only the amount. The amount goes through padTo with
 * width 12, is framed as DFA206, lengthOf, value, and is wrapped in an E0 block. Unlike OnlinePin
 * and StartTransaction, the amount keeps any dot it contains.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class GetSecurePan extends Command {

    public GetSecurePan(final String bm, final String amount) {
        prefix = "D2";
        subCode = "5A";
        statusCode = "00";
        reserved = bm;

        String transactionAmountNormalized = amount;
        transactionAmountNormalized = padTo(transactionAmountNormalized, 12);
        String transactionAmount = "DFA206" + lengthOf(transactionAmountNormalized) + transactionAmountNormalized;

        String all = transactionAmount;
        all = "E0" + lengthOf(all) + transactionAmount;

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.GET_SECURE_PAN;
    }

    public String toString() {
        return "Get Secure Pan";
    }
}
