/*
 * Loads the SDK settings from yop_sdk_config.properties through PropertyFileResourceUtils when the
 * class is initialized. It keeps them in one shared instance that getConfig returns. The timeout
 * text is trimmed and parsed as an int at load, so a non-numeric value makes class initialization
 * fail. A class loader that loads this class afresh reads the file again, as ConfigurationTest
 * shows.
 */
package com.calmeto.g3.yop.sdk.config;

import com.calmeto.shade.com.yeepay.g3.utils.common.resource.PropertyFileResource;
import com.calmeto.shade.com.yeepay.g3.utils.common.resource.PropertyFileResourceUtils;

/**
 * SDK 配置项，启动时从类路径上的 yop_sdk_config.properties 读取一次
 */
public class SDKConfig {

    private static final String    CONFIG_FILE = "yop_sdk_config.properties";

    private static final SDKConfig CONFIG      = new SDKConfig(
                                                   PropertyFileResourceUtils.getPropertyFileResource(CONFIG_FILE));

    private final String           appKey;
    private final String           secretKey;
    private final int              connectTimeout;
    private final String           yosServerRoot;

    private SDKConfig(PropertyFileResource resource) {
        this.appKey = resource.getText("appKey");
        this.secretKey = resource.getText("secretKey");
        // Trimming lets a value with surrounding spaces, such as "5000 ", still parse.
        this.connectTimeout = Integer.parseInt(resource.getText("connectTimeout").trim());
        this.yosServerRoot = resource.getText("yosServerRoot");
    }

    public static SDKConfig getConfig() {
        return CONFIG;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * In milliseconds.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getYosServerRoot() {
        return yosServerRoot;
    }
}
