/*
 * Caches PropertyFileResource instances per current class loader, keyed by the resource-name
 * array. getPropertyFileResource validates the names, checks the cache, and on a miss builds a
 * resource and stores it. Lookup and store are separate synchronized calls, so the resource is
 * built outside any lock.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.resource;

import com.calmeto.shade.com.yeepay.g3.utils.common.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类PropertyFileResourceUtils.java的实现描述：按类加载器缓存资源文件
 */
public class PropertyFileResourceUtils {
    /**
     * The outer key is ResourceLoader.getCurrentClassLoader(). Inner keys are String[] arrays,
     * which Java compares by identity, so a hit needs the very same array instance, not equal
     * contents.
     */
    private static Map<ClassLoader, Map<String[], PropertyFileResource>> resourceCache = new HashMap<ClassLoader, Map<String[], PropertyFileResource>>();

    private static synchronized PropertyFileResource loadCache(String[] resourceNames) {
        Map<String[], PropertyFileResource> classLoaderCache = resourceCache.get(ResourceLoader.getCurrentClassLoader());
        if (classLoaderCache != null) {
            return classLoaderCache.get(resourceNames);
        }
        return null;
    }

    /**
     * On the first store for a class loader, this creates that loader's map.
     */
    private static synchronized void putCache(String[] resourceNames, PropertyFileResource resource) {
        Map<String[], PropertyFileResource> classLoaderCache = resourceCache.get(ResourceLoader.getCurrentClassLoader());

        if (classLoaderCache == null) {
            classLoaderCache = new HashMap<String[], PropertyFileResource>();
            resourceCache.put(ResourceLoader.getCurrentClassLoader(), classLoaderCache);
        }
        classLoaderCache.put(resourceNames, resource);
    }

    /**
     * 资源文件加载
     * 
     * @param name
     */
    public static PropertyFileResource getPropertyFileResource(String name) {
        return getPropertyFileResource(new String[] { name });
    }

    public static PropertyFileResource getPropertyFileResource(String[] names) {
        // Validation runs before any cache access or file loading.
        ValidateUtils.checkNotEmpty(names, "resource name must be specified");

        PropertyFileResource resource = loadCache(names);
        if (resource == null) {
            resource = new PropertyFileResource(names);
            putCache(names, resource);
        }
        return resource;
    }
}
