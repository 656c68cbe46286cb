package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class P2PEStatus extends Command {

    public P2PEStatus() {
        prefix = "EE";
        subCode = "E1";
        statusCode = "00";
        reserved = "00";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.P2PE_STATUS;
    }

    public String toString() {
        return "P2PE Status";
    }
}
