/*
 * Builds the start-transaction command. It frames the amount, the current device date and time,
 * the transaction type, a fixed currency value and a fixed DFA204 value, each as tag,
 * lengthOf(value), value. These are concatenated in that order and wrapped in one E0 block.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartTransaction extends Command {

    public StartTransaction(final String amount, String transactionType, final String transactionTime) {
        prefix = "DE";
        subCode = "D1";
        statusCode = "00";
        reserved = "00";

        // Removing the dot turns "150.00" into "15000" before padTo with width 12.
        final String originalAmount = amount.replace(".", "");
        String amountString = padTo(originalAmount, 12);
        final String amountTag = "9F02" + lengthOf(amountString) + amountString;

        SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyMMdd");
        // The date comes from the device clock at construction, as two digits each for year, month
        // and day.
        String dateDigits = serverDateFormat.format(Calendar.getInstance().getTime());
        final String dateTag = "9A"+lengthOf(dateDigits)+dateDigits;

        SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HHmmss");
        // The time comes from a second clock read, on a 24-hour clock, as two digits each for
        // hour, minute and second.
        String timeDigits = serverTimeFormat.format(Calendar.getInstance().getTime());
        final String timeTag = "9F21"+lengthOf(timeDigits)+timeDigits;

        // transactionType is inserted as given, with no padding or checks.
        final String terminalTransactionTypeTag = "9C" + lengthOf(transactionType) + transactionType;

        final String currencyCode = "0356";
        String transactionCurrencyCode = "5F2A"+lengthOf(currencyCode)+currencyCode;

        // The value 01 is fixed, so every start-transaction command carries the same DFA204 field.
        String bypassPin = "DFA204"+lengthOf("01")+"01";

        String all = amountTag + dateTag + timeTag + terminalTransactionTypeTag + transactionCurrencyCode + bypassPin;
        all = "E0" + lengthOf(all) + all;

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.START_TRANSACTION;
    }

    public String toString() {
        return "Start Transaction";
    }

}
