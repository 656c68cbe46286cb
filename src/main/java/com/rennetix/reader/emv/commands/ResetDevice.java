package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class ResetDevice extends Command {

    public ResetDevice(final String type) {
        prefix = "D0";
        subCode = "00";
        statusCode = type;
        reserved = "00";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.RESET_DEVICE;
    }

    public String toString() {
        return "Reset Device";
    }
}
