/*
 * Loads one or more properties-format resources, in the order given, into one insertion-ordered
 * key/value map, and serves lookups and prefix-filtered views of it. When a key repeats across
 * files, the later file's value replaces the earlier one, but the key keeps its first position.
 * Filtered views are built on first request for a prefix and then cached in a second map.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.resource;

import com.calmeto.shade.com.yeepay.g3.utils.common.exception.YeepayRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类PropertyFileResource.java的实现描述：properties格式的资源文件
 */
public class PropertyFileResource {
    /**
     * Insertion-ordered, so getTextMap and the filtered views list keys in file order.
     */
    private Map<String, String> propertyMap = new LinkedHashMap<String, String>();
    /**
     * Prefix views keyed by filter string, filled lazily by getTextMap(String); later calls with
     * the same filter return the same map instance.
     */
    private Map<String, Map>    filterMap   = new LinkedHashMap<String, Map>();

    public String getText(String key) {
        return propertyMap.get(key);
    }

    /**
     * Returns the internal map itself, not a copy, so a caller's changes affect later lookups and
     * any view built afterward.
     */
    public Map<String, String> getTextMap() {
        return propertyMap;
    }

    /**
     * Strips the prefix from each matching key: for example, filter "db." turns "db.url" into
     * "url". A null filter matches nothing, so an empty map is cached under the null key.
     */
    public Map<String, String> getTextMap(String filter) {
        Map map = filterMap.get(filter);
        if (map == null) {
            map = new LinkedHashMap();
            for (String key : propertyMap.keySet()) {
                if (filter != null && key.startsWith(filter)) {
                    map.put(key.substring(filter.length()), propertyMap.get(key));
                }
            }
            filterMap.put(filter, map);
        }
        return map;
    }

    public PropertyFileResource() {
        ;//do nothing
    }

    public PropertyFileResource(String[] resources) {
        for (String name : resources) {
            loadFile(name);
        }
    }

    /**
     * Throws YeepayRuntimeException when the resource is missing or cannot be read; entries go
     * into propertyMap in the order loadList produced them.
     */
    private void loadFile(String resourceName) {
        InputStream inputStream = ResourceLoader.loadResource(resourceName);
        if (inputStream == null) {
            throw new YeepayRuntimeException("resource not found : " + resourceName);
        }

        OrderedProperties op = new OrderedProperties();
        List<AbstractMap.SimpleEntry<String, String>> temp = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

        try {
            op.loadList(inputStream, temp);
        } catch (IOException e) {
            throw new YeepayRuntimeException("read resource fail : " + e.getMessage(), e);
        }

        for (AbstractMap.SimpleEntry<String, String> entry : temp) {
            propertyMap.put(entry.getKey(), entry.getValue());
        }
    }

}
