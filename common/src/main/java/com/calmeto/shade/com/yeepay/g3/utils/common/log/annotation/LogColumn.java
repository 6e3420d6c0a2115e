/*
 * Runtime-visible field annotation naming a log column, with an optional length and a BYTE or CHAR
 * subtype.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface LogColumn {

    String name();

    // The length is -1 when none is declared.
    int length() default -1;

    SubType subtype() default SubType.BYTE;

    public enum SubType {
        BYTE, CHAR
    }
}
