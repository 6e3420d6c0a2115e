package com.calmeto.shade.com.yeepay.g3.utils.common.resource;

import java.io.InputStream;

/**
 * 类ResourceLoader.java的实现描述：从类路径加载资源
 */
public class ResourceLoader {

    /**
     * The named classpath resource, or null when there is none.
     */
    public static InputStream loadResource(String resourceName) {
        return getCurrentClassLoader().getResourceAsStream(resourceName);
    }

    /**
     * The current thread's context class loader, else the loader of this class.
     */
    public static ClassLoader getCurrentClassLoader() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        return classLoader != null ? classLoader : ResourceLoader.class.getClassLoader();
    }
}
