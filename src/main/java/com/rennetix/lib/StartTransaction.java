/*
 * Builds a start-transaction reader command as a hex TLV string. Amount, current date, current
 * time, transaction type and DFA204 are each written as tag, lengthOf and value, then wrapped in
 * an E0 container.
 */
package com.rennetix.lib;

import com.rennetix.reader.emv.Command;
import com.rennetix.reader.emv.commands.SolicitedType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartTransaction extends Command {

    public StartTransaction(String amount, String transactionType, String paymentDate) {
        prefix = "DE";
        subCode = "D1";
        statusCode = "00";
        reserved = "00";

        // Removing the point assumes a fixed number of decimals: "12.50" gives "1250" but "12.5"
        // gives "125", and either is then padded to 12 characters by padTo.
        amount = amount.replace(".","");
        amount = padTo(amount, 12);

        // The date is formatted as yyMMdd for tag 9A and the time as HHmmss for tag 9F21.
        SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
        String dateTime = df.format(Calendar.getInstance().getTime());

        df = new SimpleDateFormat("HHmmss");
        String dateTimeTime = df.format(Calendar.getInstance().getTime());

        String cmdVal = "9F02";
        cmdVal += lengthOf(amount);
        cmdVal += amount;
        cmdVal += "9A";
        cmdVal += lengthOf(dateTime);
        cmdVal += dateTime;
        cmdVal += "9F21";
        cmdVal += lengthOf(dateTimeTime);
        cmdVal += dateTimeTime;

        // Unsupported transaction types are sent as "00" with the DFA203 flag set
        if(!transactionType.equals("00") && !transactionType.equals("20")) {
            transactionType = "00";
            cmdVal += "DFA203";
            cmdVal += lengthOf("01");
            cmdVal += "01";
        }
        cmdVal += "9C";
        cmdVal += lengthOf(transactionType);
        cmdVal += transactionType;
        // DFA204 with value "01" is appended for every transaction type.
        cmdVal += "DFA204";
        cmdVal += lengthOf("01");
        cmdVal += "01";

        // The E0 length is computed over the whole inner string, so it must come after all tags
        // have been appended.
        command = "E0";
        command += lengthOf(cmdVal);
        command += cmdVal;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.START_TRANSACTION;
    }

    @Override
    public String toString() {
        return "Start Transaction";
    }

}
