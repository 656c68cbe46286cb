package com.rennetix.reader.emv.commands;

import com.rennetix.reader.emv.ResponseTemplate;

import java.util.Map;

public interface OnResponseListener {

    /** An answer to a command; dataMap holds the template's tags (tag -> value hex). */
    void onResponse(ResponseTemplate responseTemplate, Map<String, String> dataMap);

    /** A frame the reader sent on its own (card inserted, key pressed, ...). */
    void onUnsolicitedResponse(UnSolicitedType unsolicitedType, Map<String, String> dataMap);
}
