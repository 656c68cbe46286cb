package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartTransaction extends Command {

    public StartTransaction(final String amount, String transactionType, final String transactionTime) {
        a = "DE";
        b = "D1";
        c = "00";
        d = "00";

        final String originalAmount = amount.replace(".", "");
        String amountString = a(originalAmount, 12);
        final String amountTag = "9F02" + a(amountString) + amountString;

        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyMMdd");
        String dateDigits = serverDateFormat.format(Calendar.getInstance().getTime());
        final String dateTag = "9A"+a(dateDigits)+dateDigits;

        SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HHmmss");
        String timeDigits = serverTimeFormat.format(Calendar.getInstance().getTime());
        final String timeTag = "9F21"+a(timeDigits)+timeDigits;

        final String terminalTransactionTypeTag = "9C" + a(transactionType) + transactionType;

        final String currencyCode = "0356";
        String transactionCurrencyCode = "5F2A"+a(currencyCode)+currencyCode;

        amountString = "01";
        String bypassPin = "DFA204"+a(amountString)+amountString;

        String all = amountTag + dateTag + timeTag + terminalTransactionTypeTag + transactionCurrencyCode + bypassPin;
        all = "E0" + a(all) + all;

        e = c(all);
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.START_TRANSACTION;
    }

    public String toString() {
        return "Start Transaction";
    }

}
