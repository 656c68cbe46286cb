/*
 * Builds the online PIN request from four fields, each framed as tag, lengthOf(value), value. They
 * appear in the order 9F02 amount, 50 application label, DFAE22 masked track 2 and 5F2A currency
 * code, and are then wrapped in one E0 block.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class OnlinePin extends Command {

    public OnlinePin(final String amount, String applicationLabel, String maskedTrack2, String currencyCode) {
        prefix = "DE";
        subCode = "D6";
        statusCode = "01";
        reserved = "00";

        // Dots are removed before padding, so "12.50" becomes "1250" ahead of padTo with width 12.
        String amountDigits = padTo(amount.replace(".", ""), 12);
        String tag = "9F02" + lengthOf(amountDigits) + amountDigits;

        String all = tag;

        tag = "50" + lengthOf(applicationLabel) + applicationLabel;
        all += tag;

        all += "DFAE22"+lengthOf(maskedTrack2)+ maskedTrack2;

        tag = "5F2A"+lengthOf(currencyCode)+currencyCode;
        all += tag;

        all = "E0"+ lengthOf(all)+ all;

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.ONLINE_PIN;
    }

    public String toString() {
        return "Online Pin";
    }
}
