package com.calmeto.g3.yop.sdk.auth;

import com.calmeto.g3.yop.sdk.config.SDKConfig;

public class YopCredentialFactory {

    /**
     * The app key and secret of the SDK settings.
     */
    public static YopCredentials getDefaultCredentials() {
        return new YopCredentials(SDKConfig.getConfig().getAppKey(), SDKConfig.getConfig().getSecretKey());
    }
}
