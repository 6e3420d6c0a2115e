package com.calmeto.shade.com.yeepay.g3.utils.common.json;

import java.io.StringWriter;

/**
 * A JSONStringer is a JSON string that is built up by calls to value and the
 * other append mthods. String quoting and character escaping are handled for
 * you. To make a JSONStringer, call the object() method, append some stuff,
 * then call the endObject() method. To make a JSONStringerArray, call the
 * array() method, append some stuff, then call the endArray() method. The toString()
 * method will produce the resulting string.
 */
public class JSONStringer extends JSONWriter {
    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        // A StringWriter keeps the written text in memory so toString can return it.
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * filler.
     * 
     * @return The JSON text. If there was an error that prevented the text from
     *         being properly formatted, then return null.
     */
    public String toString() {
        // Text is returned only in mode 'd'; in any other mode the result is null, so callers must
        // handle null.
        return mode == 'd' ? writer.toString() : null;
    }
}
