package com.rennetix.reader.emv.commands;

public enum UnSolicitedType {
    CARD_STATUS,
    DEVICE_STATUS,
    KEYBOARD_STATUS,
    BATTERY_STATUS,
    PIN_ENTRY_STATUS
}
