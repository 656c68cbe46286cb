package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.Command;

public class CardStatus extends Command {

    public CardStatus(final String mask) {
        prefix = "D0";
        subCode = "60";
        statusCode = mask;
        reserved = "00";
    }

    @Override
    public SolicitedType getType() {
        return SolicitedType.CARD_STATUS;
    }

    public String toString() {
        return "Card Status";
    }
}
