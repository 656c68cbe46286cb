package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class OnlinePin extends Command {

    public OnlinePin(final String amount, String applicationLabel, String ksn, String currencyCode) {
        a = "DE";
        b = "D6";
        c = "01";
        d = "00";

        String amountDigits = a(amount.replace(".", ""), 12);
        String tag = "9F02" + a(amountDigits) + amountDigits;

        String all = tag;

        tag = "50" + a(applicationLabel) + applicationLabel;
        all += tag;

        all += "DFAE22"+a(ksn)+ ksn;

        tag = "5F2A"+a(currencyCode)+currencyCode;
        all += tag;

        all = "E0"+ a(all)+ all;

        e = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.ONLINE_PIN;
    }

    public String toString() {
        return "Online Pin";
    }
}
