/*
 * Runtime-visible annotation that attaches a table name to a class, readable by reflection at run
 * time.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface LogTable {

    String tableName();

}
