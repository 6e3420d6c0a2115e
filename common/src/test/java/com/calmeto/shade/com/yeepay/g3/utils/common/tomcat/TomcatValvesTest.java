/*
 * Starts one embedded Tomcat for the whole class, with three valves on the host pipeline and a
 * webapp at /app whose servlet prints the thread context it runs in. Requests go out through get,
 * which can set the Content-Type and the guid and transfer-level headers. The tests check how
 * ThreadContextValve builds a context from those, and that no context is left on the thread
 * afterwards. They also check that MonitorValve lists a request held past its lowered blocking
 * threshold, using two latches to hold one request inside the servlet and then release it.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.shade.com.yeepay.g3.utils.common.ThreadContextUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.MonitorMBeanTest;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.servlet.InitializationServlet;
import com.calmeto.shade.com.yeepay.g3.utils.common.threadcontext.ThreadContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TomcatValvesTest {

    @ClassRule
    public static TemporaryFolder tmp     = new TemporaryFolder();

    static Tomcat                 tomcat;
    /**
     * held opens once the servlet has entered a "?hold" request, and release lets that request
     * finish. Both start at 1, so they serve a single held request per class run.
     */
    static final CountDownLatch   held    = new CountDownLatch(1);
    static final CountDownLatch   release = new CountDownLatch(1);
    /** Whether a thread context was left once ThreadContextValve returned. */
    static volatile boolean       contextLeft;

    /** Answers with the thread context it is served in; "?hold" waits for the test. */
    public static class ContextServlet extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // Any value of the hold parameter, not just "1", makes the servlet wait.
            if (req.getParameter("hold") != null) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // The interrupt is wrapped because this override may throw only IOException.
                    throw new IOException(e);
                }
            }
            // The output is app name, guid, type and transfer level, separated by spaces, which is
            // the form the tests match.
            ThreadContext context = ThreadContextUtils.getContext();
            resp.getWriter().print(context.getAppName() + " " + context.getGuid() + " "
                                   + context.getContextType() + " " + context.getTransferLevel());
        }
    }

    public static class CheckValve extends ValveBase {
        public void invoke(Request request, Response response) throws IOException, ServletException {
            // The flag is read after the rest of the pipeline, ThreadContextValve included, has
            // returned on this thread.
            getNext().invoke(request, response);
            contextLeft = ThreadContextUtils.contextInitialized();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The threshold is lowered to 50 ms before start so a held request crosses it quickly, and
        // stop sets it back to 10 s.
        MonitorValve.setBlockingThreshold(50);
        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.getRoot().getPath());
        tomcat.setHostname("127.0.0.1");
        // Port 0 lets the system choose a port, which get reads back through getLocalPort.
        tomcat.setPort(0);
        tomcat.getConnector();
        // Valves run in the order added, so CheckValve wraps ThreadContextValve, which wraps
        // MonitorValve.
        tomcat.getHost().getPipeline().addValve(new CheckValve());
        tomcat.getHost().getPipeline().addValve(new ThreadContextValve());
        tomcat.getHost().getPipeline().addValve(new MonitorValve());
        Context context = tomcat.addContext("/app", null);
        // Load-on-startup runs InitializationServlet when Tomcat starts, which the model test
        // relies on.
        Tomcat.addServlet(context, "init", new InitializationServlet()).setLoadOnStartup(1);
        Tomcat.addServlet(context, "context", new ContextServlet());
        context.addServletMappingDecoded("/*", "context");
        tomcat.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
        MonitorValve.setBlockingThreshold(10 * 1000L);
    }

    static String get(String query, String contentType, String guid) throws IOException {
        URL url = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app/ctx" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (guid != null) {
            // The guid header always comes with transfer level "3", which the interface case
            // expects back.
            connection.setRequestProperty("_thread_uid", guid);
            connection.setRequestProperty("_transfer_level", "3");
        }
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        try {
            return scanner.next();
        } finally {
            scanner.close();
        }
    }

    static List<Map<String, Object>> monitor(String name) {
        return (List<Map<String, Object>>) ServiceMonitorRegister.getListableServiceMonitor(name).getAllServiceStatus();
    }

    @Test
    public void threadContextPerRequestFromHeadersAndContentType() throws Exception {
        // A hessian content type with a guid header gives an INTERFACE context that carries the
        // header's guid and level 3.
        assertEquals("app abc INTERFACE 3", get("", "x-application/hessian", "abc"));
        assertFalse(contextLeft);
        String first = get("", "text/plain", null);
        // Without the headers a WEB context at level 1 gets a generated 36-character guid.
        assertTrue(first, first.matches("app [-0-9a-f]{36} WEB 1"));
        // A request with no content type gets a different guid, so guids are not reused across
        // requests.
        assertNotEquals(first, get("", null, null));
        assertFalse(contextLeft);
    }

    @Test
    public void requestsPastTheThresholdAreListedWhileInFlight() throws Exception {
        Thread request = new Thread() {
            public void run() {
                try {
                    get("?hold=1", null, null);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        request.start();
        // The test waits until the servlet is inside the held request, then sleeps 200 ms so it
        // passes the 50 ms threshold.
        held.await();
        Thread.sleep(200);
        List<Map<String, Object>> blocked = monitor("tomcat-monitor-valve");
        assertEquals(1, blocked.size());
        assertTrue(((String) blocked.get(0).get("invoke-url")).endsWith("/app/ctx?hold=1"));
        // During the hold, the summary reports one blocking alarm.
        assertEquals(1L, monitor("tomcat-monitor-valve-summary").get(0).get("blockingAlarmCount"));
        release.countDown();
        request.join();
        assertTrue(monitor("tomcat-monitor-valve").isEmpty());
        // After release the blocked list is empty and blockingCount is back to 0.
        assertEquals(0L, monitor("tomcat-monitor-valve-summary").get(0).get("blockingCount"));
    }

    @Test
    public void initializationServletRegistersTheModels() throws Exception {
        MonitorMBeanTest.assertModelsAnswer();
    }
}
