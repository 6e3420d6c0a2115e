/*
 * Wraps the YosClientConfiguration given at construction and hands the same object back, with no
 * other state.
 */
package com.calmeto.g3.yop.sdk.services.yos;

/**
 * YOS 客户端
 */
public class YosClient {

    private final YosClientConfiguration configuration;

    public YosClient(YosClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public YosClientConfiguration getConfiguration() {
        return configuration;
    }
}
