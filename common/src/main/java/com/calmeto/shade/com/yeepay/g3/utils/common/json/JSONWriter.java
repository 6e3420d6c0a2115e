/*
 * Lets this package's JSONString values be written as raw JSON. An adapter exposes them as
 * org.json's JSONString, which org.json writes without quoting. The method returns this, typed as
 * the subclass, so calls can be chained.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.json;

import org.json.JSONException;

/**
 * org.json's JSONWriter, whose value(Object) also writes this package's JSONString as its own text.
 */
public class JSONWriter extends org.json.JSONWriter {

    public JSONWriter(Appendable w) {
        super(w);
    }

    @Override
    public JSONWriter value(Object value) throws JSONException {
        if (value instanceof JSONString) {
            final JSONString jsonString = (JSONString) value;
            value = new org.json.JSONString() {
                public String toJSONString() {
                    return jsonString.toJSONString();
                }
            };
        }
        super.value(value);
        return this;
    }
}
