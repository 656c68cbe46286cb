package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class Abort extends Command {

    public Abort() {
        prefix = "D0";
        subCode = "FF";
        statusCode = "00";
        reserved = "00";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.ABORT;
    }

    public String toString() {
        return "Abort";
    }
}
