/*
 * Builds nested JSON text with JSONStringer and checks that toString gives null until the
 * outermost object is closed.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JSONStringerTest {

    @Test
    public void buildsNestedTextWithOwnJSONStringValues() {
        // The text of toJSONString is written into the array as it stands, not quoted as a string.
        JSONString raw = new JSONString() {
            public String toJSONString() {
                return "{\"raw\":true}";
            }
        };
        JSONStringer stringer = new JSONStringer();
        stringer.object().key("a").value(1).key("list").array().value("x").value(raw).endArray();
        assertNull(stringer.toString());
        stringer.endObject();
        assertEquals("{\"a\":1,\"list\":[\"x\",{\"raw\":true}]}", stringer.toString());
    }
}
