/*
 * Unchecked exception type that carries an optional message and cause, in the same form as
 * QuotaIsFullException.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

public class QuotaIsNotExistException extends RuntimeException {

    public QuotaIsNotExistException() {
    }

    public QuotaIsNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public QuotaIsNotExistException(String message) {
        super(message);
    }

    public QuotaIsNotExistException(Throwable cause) {
        super(cause);
    }
}
