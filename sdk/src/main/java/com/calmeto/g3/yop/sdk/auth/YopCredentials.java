/*
 * Keeps an app key and a secret key together as one pair, fixed when it is built.
 */
package com.calmeto.g3.yop.sdk.auth;

/**
 * An app's key and secret.
 */
public class YopCredentials {

    private final String appKey;
    private final String secretKey;

    public YopCredentials(String appKey, String secretKey) {
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
