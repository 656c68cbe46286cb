/*
 * Builds the system-clock command under the D0 and 10 header codes. With setClock true, the
 * current device date (yyMMdd) and time (HHmmss) are framed as tags 9A and 9F21 and wrapped in an
 * E0 block. With setClock false, command stays the empty string and only the header fields are
 * set.
 */
package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemClock extends Command {

    public SystemClock(boolean setClock) {

        prefix = "D0";
        subCode = "10";
        statusCode = "00";
        reserved = "00";
        // This empty default is what a false setClock leaves in command.
        String all = "";
        if(setClock){
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyMMdd");
            String dateDigits = serverDateFormat.format(Calendar.getInstance().getTime());
            final String dateTag = "9A"+lengthOf(dateDigits)+dateDigits;

            SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HHmmss");
            String timeDigits = serverTimeFormat.format(Calendar.getInstance().getTime());
            final String timeTag = "9F21"+lengthOf(timeDigits)+timeDigits;

            all = dateTag + timeTag;
            all = "E0" + lengthOf(all) + all;
        }

        command = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.SYSTEM_CLOCK;
    }

    public String toString() {
        return "System Clock";
    }
}
