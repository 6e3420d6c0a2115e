/*
 * An unchecked exception carrying a message and, optionally, the exception that caused it.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.exception;

public class YeepayRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public YeepayRuntimeException(String message) {
        super(message);
    }

    public YeepayRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
