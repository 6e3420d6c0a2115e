/*
 * Configures log4j from properties so that a FileAppender writing into a temporary folder uses the
 * project's PatternLayout. It then checks that the layout's %G conversion prints the guid of the
 * current thread context. One message is logged while a context is set and one after it is
 * cleared, and the second shows empty brackets. After each test the context and the log4j
 * configuration are reset, so no later test inherits the appender or a stale context.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.log;

import static org.junit.Assert.assertEquals;

import com.calmeto.shade.com.yeepay.g3.utils.common.ThreadContextUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContextType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatternLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        ThreadContextUtils.clearContext();
        LogManager.resetConfiguration();
    }

    @Test
    public void printsTheThreadContextIdFromALog4jConfiguration() throws Exception {
        File file = new File(tmp.getRoot(), "test.log");
        Properties config = new Properties();
        // Only the "layout-test" logger gets the file appender, at INFO and above.
        config.setProperty("log4j.logger.layout-test", "INFO, file");
        config.setProperty("log4j.appender.file", "org.apache.log4j.FileAppender");
        config.setProperty("log4j.appender.file.File", file.getPath());
        config.setProperty("log4j.appender.file.layout", PatternLayout.class.getName());
        // %-5p pads the level to five characters, so "INFO" plus the literal space gives the two
        // spaces seen in the expected lines.
        config.setProperty("log4j.appender.file.layout.ConversionPattern", "%-5p [%G] %c %m%n");
        PropertyConfigurator.configure(config);

        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("layout-test");
        // Of the context's values, only the guid "guid-1" is expected to appear in the output.
        ThreadContextUtils.initContext("app", "guid-1", ThreadContextType.MANUAL, "1");
        logger.info("with context");
        ThreadContextUtils.clearContext();
        logger.warn("without context");

        assertEquals(Arrays.asList("INFO  [guid-1] layout-test with context", "WARN  [] layout-test without context"),
            Files.readAllLines(file.toPath()));
    }
}
