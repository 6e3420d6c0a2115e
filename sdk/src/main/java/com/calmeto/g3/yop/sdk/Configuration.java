/*
 * Lazily builds one shared YosClient from the default credentials, SDKConfig's connect timeout and
 * YOS server root, using double-checked locking so concurrent callers create it only once.
 */
package com.calmeto.g3.yop.sdk;

import com.calmeto.g3.yop.sdk.auth.YopCredentialFactory;
import com.calmeto.g3.yop.sdk.config.SDKConfig;
import com.calmeto.g3.yop.sdk.services.yos.YosClient;
import com.calmeto.g3.yop.sdk.services.yos.YosClientConfiguration;

import org.apache.commons.lang3.StringUtils;

/**
 * YOP sdk 配置项
 */
public class Configuration {

    /**
     * Volatile so a thread passing the unlocked null check sees a fully built client.
     */
    private volatile static YosClient defaultYosClient;

    /**
     * 获取默认YosClient的实例(平台参数)
     */
    public static YosClient getDefaultYosClient() {
        if (defaultYosClient == null) {
            initYosClient();
        }
        return defaultYosClient;
    }

    /**
     * 初始化YosClient对象
     */
    private static void initYosClient() {
        synchronized (Configuration.class) {
            // Rechecked under the lock because another thread may have built the client while this
            // one waited.
            if (Configuration.defaultYosClient == null) {
                YosClientConfiguration configuration = new YosClientConfiguration();
                configuration.setCredentials(YopCredentialFactory.getDefaultCredentials());
                configuration.setConnectionTimeoutInMillis(SDKConfig.getConfig().getConnectTimeout());
                // A trailing "/yop-center" is dropped, so "host/yop-center" becomes "host"; other
                // roots stay unchanged.
                configuration.setEndpoint(StringUtils.removeEnd(SDKConfig.getConfig().getYosServerRoot(), "/yop-center"));
                Configuration.defaultYosClient = new YosClient(configuration);
            }
        }
    }

}
