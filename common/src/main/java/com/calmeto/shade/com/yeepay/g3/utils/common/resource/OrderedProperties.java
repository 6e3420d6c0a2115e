package com.calmeto.shade.com.yeepay.g3.utils.common.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Properties;

/**
 * 类OrderedProperties.java的实现描述：按文件中的顺序读取properties格式的条目
 */
public class OrderedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    private transient List<SimpleEntry<String, String>> entries;

    /**
     * Reads the stream in properties syntax and adds each entry to the list in file order; the
     * stream is closed afterwards.
     */
    public synchronized void loadList(InputStream inputStream, List<SimpleEntry<String, String>> list)
                                                                                                      throws IOException {
        entries = list;
        try {
            load(inputStream);
        } finally {
            entries = null;
            inputStream.close();
        }
    }

    /**
     * Properties.load hands each entry it reads to put, in file order.
     */
    @Override
    public synchronized Object put(Object key, Object value) {
        if (entries != null) {
            entries.add(new SimpleEntry<String, String>((String) key, (String) value));
        }
        return super.put(key, value);
    }
}
