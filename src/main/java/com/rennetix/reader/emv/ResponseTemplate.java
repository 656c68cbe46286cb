package com.rennetix.reader.emv;

/**
 * The template that wraps the data of a reader response.
 */
public enum ResponseTemplate {

    RESPONSE_DATA("E1"),
    DECISION_REQUIRED("E2"),
    TRANSACTION_APPROVED("E3"),
    ONLINE_AUTHORISATION_REQUIRED("E4"),
    TRANSACTION_DECLINED("E5"),
    TERMINAL_STATUS_CHANGED("E6"),
    P2PE_DATA("EE");

    private final String tag;

    ResponseTemplate(String tag) {
        this.tag = tag;
    }

    /** @return the template with this tag, null when none has it */
    public static ResponseTemplate fromTag(String tag) {
        for (ResponseTemplate template : values()) {
            if (template.tag.equalsIgnoreCase(tag)) {
                return template;
            }
        }
        return null;
    }
}
