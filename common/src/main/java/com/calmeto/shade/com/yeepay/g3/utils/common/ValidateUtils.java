package com.calmeto.shade.com.yeepay.g3.utils.common;

import com.calmeto.shade.org.apache.commons.lang.Validate;

public class ValidateUtils {

    /**
     * Throws IllegalArgumentException with the message when the array is null or empty.
     */
    public static void checkNotEmpty(Object[] array, String message) {
        Validate.notEmpty(array, message);
    }
}
