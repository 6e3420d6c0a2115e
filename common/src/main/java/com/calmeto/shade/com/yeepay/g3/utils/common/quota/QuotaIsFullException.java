/*
 * Unchecked exception thrown when no quota permit can be obtained for a key.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

public class QuotaIsFullException extends RuntimeException {

    public QuotaIsFullException() {
    }

    public QuotaIsFullException(String message, Throwable cause) {
        super(message, cause);
    }

    public QuotaIsFullException(String message) {
        super(message);
    }

    public QuotaIsFullException(Throwable cause) {
        super(cause);
    }
}
