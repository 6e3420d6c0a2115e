/*
 * A mutable holder for a YOS client's credentials, its connection timeout in milliseconds and its
 * endpoint. The fields stay null, 0 and null until their setters are called. ConfigurationTest
 * expects the endpoint and timeout of the default client to come from the SDK settings.
 */
package com.calmeto.g3.yop.sdk.services.yos;

import com.calmeto.g3.yop.sdk.auth.YopCredentials;

/**
 * YosClient 配置项
 */
public class YosClientConfiguration {

    private YopCredentials credentials;
    private int            connectionTimeoutInMillis;
    private String         endpoint;

    public YopCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(YopCredentials credentials) {
        this.credentials = credentials;
    }

    public int getConnectionTimeoutInMillis() {
        return connectionTimeoutInMillis;
    }

    public void setConnectionTimeoutInMillis(int connectionTimeoutInMillis) {
        this.connectionTimeoutInMillis = connectionTimeoutInMillis;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
