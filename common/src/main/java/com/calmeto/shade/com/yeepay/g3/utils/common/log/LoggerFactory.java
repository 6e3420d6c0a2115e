/*
 * Creates a Logger wrapping log4j's logger for the given class.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log;

public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(org.apache.log4j.Logger.getLogger(clazz));
    }
}
