/*
 * Checks Configuration.getDefaultYosClient, which builds a YosClient from the SDK settings file.
 * The first test reads the settings shipped on the test class path and expects the same client
 * from every call. The second writes its own settings into a temporary folder and puts that folder
 * ahead of the class path in a new URLClassLoader. It loads Configuration through that loader so
 * the static settings are read from the new file, then inspects the client by reflection, because
 * those classes differ from the ones this test was compiled against.
 */
package com.calmeto.g3.yop.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calmeto.g3.yop.sdk.services.yos.YosClient;
import com.calmeto.g3.yop.sdk.services.yos.YosClientConfiguration;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void defaultClientIsBuiltOnceFromTheShippedSettings() {
        YosClient client = Configuration.getDefaultYosClient();
        assertSame(client, Configuration.getDefaultYosClient());
        YosClientConfiguration configuration = client.getConfiguration();
        // The endpoint, the 30000 ms timeout and the empty app key are the values expected from
        // the shipped settings file.
        assertEquals("http://localhost:8064", configuration.getEndpoint());
        assertEquals(30000, configuration.getConnectionTimeoutInMillis());
        assertEquals("", configuration.getCredentials().getAppKey());
    }

    /**
     * A class loader whose own settings file comes first builds its own client from that file.
     */
    @Test
    public void rootWithoutYopCenterIsKept() throws Exception {
        File settings = tmp.newFile("yop_sdk_config.properties");
        Files.write(settings.toPath(), Arrays.asList("appKey=app", "secretKey=secret", "connectTimeout=5000",
            "yosServerRoot=http://localhost:8064/yos"), StandardCharsets.ISO_8859_1);
        List<URL> classPath = new ArrayList<URL>();
        classPath.add(tmp.getRoot().toURI().toURL());
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(new File(path).toURI().toURL());
        }
        // The parent is the system loader's parent, so the application classes are loaded again by
        // this loader, with fresh static state.
        ClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), ClassLoader.getSystemClassLoader()
            .getParent());
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        // The context class loader is switched so lookups through it also see the new settings
        // first, and the finally block puts the old one back for later tests.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Object client = loader.loadClass(Configuration.class.getName()).getMethod("getDefaultYosClient")
                .invoke(null);
            Object configuration = client.getClass().getMethod("getConfiguration").invoke(client);
            // The endpoint is expected to be the yosServerRoot text unchanged, with its "/yos"
            // path kept.
            assertEquals("http://localhost:8064/yos", configuration.getClass().getMethod("getEndpoint")
                .invoke(configuration));
            assertEquals(5000, configuration.getClass().getMethod("getConnectionTimeoutInMillis").invoke(configuration));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }
}
