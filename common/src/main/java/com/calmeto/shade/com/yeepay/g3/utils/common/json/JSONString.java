package com.calmeto.shade.com.yeepay.g3.utils.common.json;

/**
 * The JSONString interface allows a toJSONString() method so that a class can
 * change the behavior of JSONObject.valueToString, JSONArray.toString,
 * JSONObject.toString, and JSONStringer.value. Warning: This is not a general
 * purpose serialization facility, and should be used only for application-
 * specific data transfer.
 */
public interface JSONString {
    /**
     * The <code>toJSONString</code> method allows a class to produce its own
     * JSON serialization.
     * 
     * @return A strictly syntactically correct JSON text.
     */
    public String toJSONString();
}
