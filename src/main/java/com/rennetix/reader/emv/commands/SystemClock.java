package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SystemClock extends Command {

    public SystemClock(boolean setClock) {

        a = "D0";
        b = "10";
        c = "00";
        d = "00";
        String all = "";
        if(setClock){
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyMMdd");
            String dateDigits = serverDateFormat.format(Calendar.getInstance().getTime());
            final String dateTag = "9A"+a(dateDigits)+dateDigits;

            SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HHmmss");
            String timeDigits = serverTimeFormat.format(Calendar.getInstance().getTime());
            final String timeTag = "9F21"+a(timeDigits)+timeDigits;

            all = dateTag + timeTag;
            all = "E0" + a(all) + all;
        }

        e = all;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.SYSTEM_CLOCK;
    }

    public String toString() {
        return "System Clock";
    }
}
