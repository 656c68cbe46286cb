package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class P2PEGetEncryptedData extends Command {

    public P2PEGetEncryptedData(final String tags) {
        prefix = "EE";
        subCode = "E4";
        statusCode = "00";
        reserved = "00";

        command = tags;
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.P2PE_GET_ENCRYPTED_DATA;
    }

    public String toString() {
        return "P2PE Get Encrypted Data";
    }
}
