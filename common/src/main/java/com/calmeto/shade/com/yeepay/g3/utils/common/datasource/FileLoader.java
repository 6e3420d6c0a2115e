/*
 * Looks a file up on the classpath through ResourceLoader and turns a null result into a
 * FileNotFoundException that names the file. The caller owns the returned stream and must close
 * it.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.datasource;

import com.calmeto.shade.com.yeepay.g3.utils.common.resource.ResourceLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileLoader {

    /**
     * The named classpath file, e.g. "db/order.properties".
     */
    public static InputStream loadFile(String fileName) throws FileNotFoundException {
        InputStream is = ResourceLoader.loadResource(fileName);
        if (is == null) {
            throw new FileNotFoundException("file not found in classpath : " + fileName);
        }
        return is;
    }
}
