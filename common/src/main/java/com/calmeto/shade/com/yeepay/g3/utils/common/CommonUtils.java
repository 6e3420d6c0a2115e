package com.calmeto.shade.com.yeepay.g3.utils.common;

import java.util.UUID;

public class CommonUtils {

    /**
     * A fresh random id for each call.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
