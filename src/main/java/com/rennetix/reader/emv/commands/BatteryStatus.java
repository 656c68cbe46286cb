package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class BatteryStatus extends Command {

    public BatteryStatus(final String p1) {
        prefix = "D0";
        subCode = "62";
        statusCode = p1;
        reserved = "00";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.BATTERY_STATUS;
    }

    public String toString() {
        return "Battery Status";
    }
}
