/*
 * Runtime-visible method annotation read by reflection to cap how many calls of a method run at
 * once.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Quota {
    /**
     * Number of permits for the method's key; it only takes effect when the key's bean is first
     * created.
     */
    int quota() default 0;


    /**
     * Milliseconds to wait for a permit before giving up.
     */
    long timeout() default 0L;


    String[] quotas() default {""};
}
