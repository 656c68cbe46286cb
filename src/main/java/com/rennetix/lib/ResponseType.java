package com.rennetix.lib;

import org.json.JSONObject;

/**
 * ResponseType is the outcome of a gateway response, named by its "result".
 */
public enum ResponseType {
    SUCCESS, ERROR, AF, DNA, IB, DNR, CP, DA, SI, UB, UROD, IDK, UNKNOWN;

    private boolean failure;
    private String message;
    private JSONObject jsonObject;

    /**
     * This method is used to find the type for the result of a response.
     *
     * @param result the "result" of the response.
     * @return the matching type, UNKNOWN when none matches.
     */
    public static ResponseType getResponseType(String result) {
        for (ResponseType type : values()) {
            if (type.name().equalsIgnoreCase(result)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
