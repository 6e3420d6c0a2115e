/*
 * Loads two property files through PropertyFileResourceUtils and checks how they merge: a key
 * found in both takes the later file's value, and the merged keys come out in a fixed expected
 * order. Asking again with the same name array returns the same instance. getTextMap with a prefix
 * returns only matching keys, with the prefix removed. A missing file raises
 * YeepayRuntimeException.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calmeto.shade.com.yeepay.g3.utils.common.exception.YeepayRuntimeException;

import java.util.Arrays;

import org.junit.Test;

public class PropertyFileResourceUtilsTest {

    @Test
    public void laterFilesOverrideInFileOrderAndPrefixIsStripped() {
        String[] names = { "resource/first.properties", "resource/second.properties" };
        PropertyFileResource resource = PropertyFileResourceUtils.getPropertyFileResource(names);
        assertSame(resource, PropertyFileResourceUtils.getPropertyFileResource(names));
        assertEquals("second", resource.getText("name"));
        assertEquals(Arrays.asList("db.url", "db.user", "name", "db.pool"),
            Arrays.asList(resource.getTextMap().keySet().toArray()));
        // Only the three "db." keys remain, stripped to url, user and pool, still in the merged
        // order.
        assertEquals("{url=jdbc:first, user=sa, pool=5}", resource.getTextMap("db.").toString());
    }

    @Test(expected = YeepayRuntimeException.class)
    public void missingFileThrows() {
        PropertyFileResourceUtils.getPropertyFileResource("resource/missing.properties");
    }
}
