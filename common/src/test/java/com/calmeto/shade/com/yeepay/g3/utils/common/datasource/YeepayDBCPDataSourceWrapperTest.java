/*
 * Checks that the wrapper takes its pool settings from a named settings file when setDsFile is
 * called, and that the pool it builds hands out connections that run SQL. The second test expects
 * the settings the file leaves out to keep the values the wrapper held before. It also expects a
 * file that cannot be found to surface as a RuntimeException whose cause is a
 * FileNotFoundException.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class YeepayDBCPDataSourceWrapperTest {

    @Test
    public void poolFromThePropertiesFileHandsOutWorkingConnections() throws Exception {
        YeepayDBCPDataSourceWrapper dataSource = new YeepayDBCPDataSourceWrapper();
        dataSource.setDsFile("h2");
        Connection connection = dataSource.getConnection();
        try {
            ResultSet rs = connection.createStatement().executeQuery("select 40 + 2");
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
            // With one connection borrowed, active plus idle equals the initial size of 2, so the
            // pool opened both connections when it was first used.
            assertEquals(2, dataSource.getInitialSize());
            assertEquals(4, dataSource.getMaxActive());
            assertEquals(2, dataSource.getNumActive() + dataSource.getNumIdle());
        } finally {
            // The connection goes back to the pool before the pool itself is closed.
            connection.close();
            dataSource.close();
        }
    }

    @Test
    public void absentKeysKeepEarlierValuesAndAMissingFileThrows() {
        YeepayDBCPDataSourceWrapper dataSource = new YeepayDBCPDataSourceWrapper();
        dataSource.setDsFile("nodriver");
        // These three values are expected to be unchanged by the "nodriver" file, so they show
        // what the wrapper held before reading it.
        assertEquals("com.ibm.db2.jcc.DB2Driver", dataSource.getDriverClassName());
        assertEquals(0, dataSource.getInitialSize());
        assertEquals(8, dataSource.getMaxActive());
        try {
            dataSource.setDsFile("missing");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
    }
}
