/*
 * Configures a DBCP connection pool from a named properties file. The constructor presets a
 * default driver class. Setting the file name immediately loads db/<name>.properties into a Config
 * and copies its driver, URL, credentials, schema and pool sizes onto the pool.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.datasource;

import com.calmeto.shade.org.apache.commons.dbcp.BasicDataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class YeepayDBCPDataSourceWrapper extends BasicDataSource {

    private static String DEFAULT_DIEVERCLASS        = "com.ibm.db2.jcc.DB2Driver";

    private String        dsFile;
    
    
    public YeepayDBCPDataSourceWrapper(){
       this.setDriverClassName(DEFAULT_DIEVERCLASS);
    }

    public void setDsFile(String dsFile) {
        this.dsFile = dsFile;
        // Loading happens inside this setter, so the file must exist when the name is assigned;
        // any I/O failure comes out of this call as a RuntimeException.
        doConfig();
    }

    private void doConfig() {
        try {
            InputStream is = FileLoader.loadFile("db/" + dsFile + ".properties");
            Properties prop = new Properties();
            try {
                prop.load(is);
            } finally {
                is.close();
            }
            Config config = Config.instance(prop);

            // A key missing from the file leaves the current value in place, such as the
            // constructor's default driver; the two pool sizes below are set in every case.
            if (config.getDriverClass() != null) {
                setDriverClassName(config.getDriverClass());
            }
            if (config.getJdbcUrl() != null) {
                setUrl(config.getJdbcUrl());
            }
            if (config.getUser() != null) {
                setUsername(config.getUser());
            }
            if (config.getPassword() != null) {
                setPassword(config.getPassword());
            }
            if(config.getSchema()!=null){
                addConnectionProperty("currentSchema", config.getSchema());
            }
            setInitialSize(config.getMinPoolSize());
            setMaxActive(config.getMaxPoolSize());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Writes the same currentSchema connection property that a schema in the properties file sets,
     * so whichever of the two runs last supplies the value.
     */
    public void setSchema(String schema){
        addConnectionProperty("currentSchema", schema);
    }
}
