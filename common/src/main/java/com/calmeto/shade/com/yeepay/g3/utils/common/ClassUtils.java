package com.calmeto.shade.com.yeepay.g3.utils.common;

import java.lang.reflect.Method;

public class ClassUtils {

    /**
     * The public method of the class with the same name and parameter types, e.g. the implementation
     * of an interface method; the given method itself when the class has none.
     */
    public static Method getImplementMethod(Method method, Class<?> clazz) {
        try {
            return clazz.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return method;
        }
    }
}
