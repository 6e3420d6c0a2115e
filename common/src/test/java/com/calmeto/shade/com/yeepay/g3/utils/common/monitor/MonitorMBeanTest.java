/*
 * Reads attributes of the monitor MBeans through the platform MBean server, naming each one by a
 * fixed domain plus the model name. The first test drives ServiceMonitorListModel through a
 * running QuotaManager call and through monitors registered on ServiceMonitorRegister, then checks
 * its quota status list and its alarm flags. The second makes InitializationHelper register its
 * models and checks them with assertModelsAnswer. TomcatValvesTest reuses that same check after
 * its servlet has started. Every attribute read is live, so each value reflects the registry at
 * the moment of the call.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.util.InitializationHelper;
import com.calmeto.shade.com.yeepay.g3.utils.common.quota.Executable;
import com.calmeto.shade.com.yeepay.g3.utils.common.quota.QuotaManager;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class MonitorMBeanTest {

    /**
     * A model name is appended to this prefix to form each ObjectName, for example DOMAIN +
     * "JVMModel".
     */
    static final String      DOMAIN = "com.calmeto.3g.management:type=YeepayAttribute,name=";
    static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    static Object attribute(String model, String attribute) throws Exception {
        return SERVER.getAttribute(new ObjectName(DOMAIN + model), attribute);
    }

    /**
     * A monitor answering the one status item given.
     */
    private static void register(String name, final Map<String, Object> item) {
        // The connection test registers "monitor-connection" twice and expects the second
        // registration to take effect.
        ServiceMonitorRegister.registListableServiceMonitor(name, new ListableServiceMonitor() {
            public List getAllServiceStatus() {
                return Collections.singletonList(item);
            }

            public Object getServiceStatus(String key) {
                return item;
            }
        });
    }

    /**
     * The map is a mutable HashMap, so callers such as quota and the summary setup can add more
     * keys.
     */
    private static Map<String, Object> item(String key, Object value) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(key, value);
        return item;
    }

    /**
     * HashMap equality compares contents, so a map built here matches an entry of the status list
     * that holds the same three values.
     */
    private static Map<String, Object> quota(String name, int running, int total) {
        Map<String, Object> status = item("name", name);
        status.put("running", running);
        status.put("total", total);
        return status;
    }

    @Test
    public void serviceMonitorListModelReadsTheMonitorsAndRaisesAlarms() throws Exception {
        // Reading the attribute inside checkQuota sees quota "jmx" with 1 of its 2 permits in use.
        // The read on the next lines, made after the call returned, expects 0 running.
        List<?> statusWhileRunning = (List<?>) QuotaManager.instance().checkQuota("jmx", 2, new Executable() {
            public Object execute() {
                try {
                    return attribute("ServiceMonitorListModel", "QuotaStatusList");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertTrue(statusWhileRunning.contains(quota("jmx", 1, 2)));
        assertTrue(((List<?>) attribute("ServiceMonitorListModel", "QuotaStatusList")).contains(quota("jmx", 0, 2)));

        // With 6 fetch alarms the fetch flag is expected on, and with 5 release alarms the release
        // flag is expected off.
        Map<String, Object> summary = item("fetchAlarmCount", 6L);
        summary.put("releaseAlarmCount", 5L);
        register("monitor-datasource-summary", summary);
        assertEquals(true, attribute("ServiceMonitorListModel", "FetchConnectionTimeoutAlarm"));
        assertEquals(false, attribute("ServiceMonitorListModel", "ReleaseConnectionTimeoutAlarm"));

        // created-time is written as text in this pattern, with the milliseconds after the last
        // colon.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
        // A connection created 20 seconds ago is expected to raise the alarm, and one created now
        // is expected not to.
        register("monitor-connection", item("created-time", format.format(new Date(System.currentTimeMillis() - 20000))));
        assertEquals(true, attribute("ServiceMonitorListModel", "ConnectionTimeountAlarm"));
        register("monitor-connection", item("created-time", format.format(new Date())));
        assertEquals(false, attribute("ServiceMonitorListModel", "ConnectionTimeountAlarm"));
    }

    @Test
    public void initializationHelperRegistersTheThreeModels() throws Exception {
        // getInstance is called only for its side effect of registering the models that the
        // assertions then read.
        InitializationHelper.getInstance();
        assertModelsAnswer();
    }

    /**
     * The three models of InitializationHelper answer through the platform MBean server.
     */
    public static void assertModelsAnswer() throws Exception {
        // Used heap and thread count are positive on any running JVM, so these checks only show
        // that the attributes answer.
        assertTrue((Long) attribute("JVMModel", "HeapMemoryUsed") > 0);
        assertTrue((Integer) attribute("JVMModel", "ThreadCount") > 0);
        assertTrue(((List<?>) attribute("ApplicationStatusModel", "ServiceMonitorList")).contains("service-monitor"));
        assertTrue(((List<?>) attribute("ApplicationStatusModel", "ListableServiceMonitorList"))
            .contains("service-monitor-list"));
        // This creates the "jmx-operation" quota with 3 permits so the invoked operation has
        // something to report. It prints running=0 because no call holds a permit.
        QuotaManager.instance().getQuotaBean("jmx-operation", 3);
        assertEquals("{running=0, total=3}", SERVER.invoke(new ObjectName(DOMAIN + "ServerResourceAccessOperation"),
            "getServiceStatus", new Object[] { "quota", "jmx-operation" },
            new String[] { String.class.getName(), String.class.getName() }).toString());
    }
}
