package com.calmeto.shade.com.yeepay.g3.utils.common.log;

import com.calmeto.shade.org.apache.commons.lang.StringUtils;

/**
 * Writes through the log4j logger of the same name.
 */
public class Logger {

    private final org.apache.log4j.Logger logger;

    Logger(org.apache.log4j.Logger logger) {
        this.logger = logger;
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * The first "{}" in the format is replaced by the argument, e.g. ("alarm:{}", "x") logs "alarm:x".
     */
    public void warn(String format, Object arg) {
        if (logger.isEnabledFor(org.apache.log4j.Level.WARN)) {
            logger.warn(StringUtils.replaceOnce(format, "{}", String.valueOf(arg)));
        }
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
