package com.calmeto.shade.com.yeepay.g3.utils.common.datasource;

import java.util.Properties;

/**
 * A data source's settings, read from the keys named after the getters: driverClass, jdbcUrl, user,
 * password, schema, minPoolSize and maxPoolSize. An absent key reads as null, except the pool sizes,
 * which fall back to their defaults.
 */
public class Config {

    private static final int DEFAULT_MIN_POOL_SIZE = 0;
    private static final int DEFAULT_MAX_POOL_SIZE = 8;

    private final Properties properties;

    private Config(Properties properties) {
        this.properties = properties;
    }

    public static Config instance(Properties properties) {
        return new Config(properties);
    }

    public String getDriverClass() {
        return properties.getProperty("driverClass");
    }

    public String getJdbcUrl() {
        return properties.getProperty("jdbcUrl");
    }

    public String getUser() {
        return properties.getProperty("user");
    }

    public String getPassword() {
        return properties.getProperty("password");
    }

    public String getSchema() {
        return properties.getProperty("schema");
    }

    public int getMinPoolSize() {
        return Integer.parseInt(properties.getProperty("minPoolSize", String.valueOf(DEFAULT_MIN_POOL_SIZE)).trim());
    }

    public int getMaxPoolSize() {
        return Integer.parseInt(properties.getProperty("maxPoolSize", String.valueOf(DEFAULT_MAX_POOL_SIZE)).trim());
    }
}
