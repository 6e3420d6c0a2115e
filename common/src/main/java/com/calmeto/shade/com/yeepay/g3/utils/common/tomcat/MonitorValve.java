/*
 * Tracks every request passing through this Tomcat valve so that long-running ones can be seen
 * while they are still running. invoke wraps the rest of the pipeline: open builds a record
 * holding a sequence id, the serving thread, a start time and the URL. The record sits in a shared
 * static map for the length of the call, and release takes it out afterwards. A static initializer
 * registers two listable monitors that read the same map: one gives in-flight counts and the other
 * lists requests that have passed the threshold. The threshold is static, so all valve instances
 * and both monitors share it.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.tomcat;

import com.calmeto.shade.com.yeepay.g3.utils.common.DebugUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.Logger;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.LoggerFactory;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ListableServiceMonitor;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

public class MonitorValve extends ValveBase {
    private static final Logger logger = LoggerFactory.getLogger(MonitorValve.class);
    /**
     * Milliseconds; -1 disables the slow-request log and the detailed listing.
     */
    private static final Long DEFAULT_BLOCKING_THRESHOLD = 10 * 1000L;
    /**
     * Static, so ids rise across all valve instances; incrementAndGet runs before the first read,
     * which makes the first id 1.
     */
    private static final AtomicLong SEQ = new AtomicLong(0);
    /**
     * ValveInvocation keeps identity equality, so every request is its own entry even when URLs
     * match.
     */
    private static ConcurrentHashMap<ValveInvocation, ValveInvocation> INVOCATIONS = new ConcurrentHashMap<ValveInvocation, ValveInvocation>();
    /**
     * Setting 0 makes both monitors treat every in-flight request as blocking, because now minus
     * start time is never below 0.
     */
    private static long blockingThreshold = DEFAULT_BLOCKING_THRESHOLD;

    static {
        // Runs once when the class is initialized, so there is one pair of monitors no matter how
        // many valves are created, and they exist before the first request.
        registerToMonitor();
    }

    public static long getBlockingThreshold() {
        return blockingThreshold;
    }

    public static void setBlockingThreshold(long blockingThreshold) {
        MonitorValve.blockingThreshold = blockingThreshold;
    }

    @Override
    public void invoke(Request request, Response response) throws IOException, ServletException {
        // Built before the try: if open throws, nothing has been put in the map, so there is
        // nothing to release.
        ValveInvocation invocation = open(request, response);
        try {
            // Added inside the try so that the finally always removes it, even when a later valve
            // throws.
            INVOCATIONS.put(invocation, invocation);
            // timespan covers only the downstream pipeline; the start time stored by open is taken
            // separately and is slightly earlier.
            long now = System.currentTimeMillis();
            getNext().invoke(request, response);
            long timespan = System.currentTimeMillis() - now;
            // Logging needs strictly more than the threshold: with 10000, a 10000 ms request is
            // not logged but a 10001 ms one is.
            if (blockingThreshold != -1 && blockingThreshold < timespan) {
                if (logger.isInfoEnabled()) {
                    logger.info("invoke url use " + timespan + " miniseconds.");
                }
            }
        } finally {
            release(invocation);
        }
    }

    protected ValveInvocation open(Request request, Response response) {
        ValveInvocation invocation = new ValveInvocation();
        invocation.setId(SEQ.incrementAndGet());
        invocation.setInvokeThread(Thread.currentThread());
        invocation.setInvokeTime(System.currentTimeMillis());
        // A request URL ending in /pay with query x=1 becomes .../pay?x=1; a null query string
        // adds nothing, not even the question mark.
        invocation.setInvokeUrl(request.getRequestURL()
                + (request.getQueryString() == null ? "" : "?" + request.getQueryString()));
        return invocation;
    }

    protected void release(ValveInvocation invocation) {
        // Removes the exact instance that open created, since the map matches keys by identity.
        INVOCATIONS.remove(invocation);
    }

    protected static void registerToMonitor() {
        ServiceMonitorRegister.registListableServiceMonitor("tomcat-monitor-valve-summary", new ListableServiceMonitor() {
            @Override
            public Object getServiceStatus(String serviceName) {
                // Returns null for every name; data is exposed only through getAllServiceStatus.
                return null;
            }

            // blockingCount is every request still in flight; blockingAlarmCount is those at least
            // blockingThreshold ms old.
            @Override
            public List<?> getAllServiceStatus() {
                long now = System.currentTimeMillis();

                long blockingCount = INVOCATIONS.size();
                long blockingAlarmCount = 0;
                for (ValveInvocation invoke : INVOCATIONS.values()) {
                    // A request counts when its age is at least the threshold, so at 10000 a 10000
                    // ms request counts here though the slow log skips it. With -1, no age is
                    // below -1, so blockingAlarmCount equals blockingCount.
                    if (now - invoke.getInvokeTime() < blockingThreshold) {
                        continue;
                    }
                    ++blockingAlarmCount;
                }

                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("blockingCount", blockingCount);
                item.put("blockingAlarmCount", blockingAlarmCount);

                // The summary is always a one-element list holding a single map.
                return Arrays.asList(item);
            }
        });

        ServiceMonitorRegister.registListableServiceMonitor("tomcat-monitor-valve", new ListableServiceMonitor() {
            @Override
            public Object getServiceStatus(String serviceName) {
                return null;
            }

            @Override
            public List<?> getAllServiceStatus() {
                // SimpleDateFormat is not thread-safe, so a new one is made for each call instead
                // of being shared.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");

                long now = System.currentTimeMillis();

                ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // Only the detailed listing checks for -1; the summary still reports counts.
                if (blockingThreshold == -1) {
                    return list;
                }

                // Lists only requests at least the threshold old; the stack trace is read live
                // from the thread still serving the request.
                for (ValveInvocation invoke : INVOCATIONS.values()) {
                    if (now - invoke.getInvokeTime() < blockingThreshold) {
                        continue;
                    }

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("id", invoke.getId());
                    item.put("thread-id", invoke.getInvokeThread().getId());
                    item.put("thread-name", invoke.getInvokeThread().getName());
                    // The stack is read when the monitor runs, so it shows where the thread is at
                    // that moment, which may be past this request if the request ended during the
                    // loop.
                    item.put("thread-stacktrace", DebugUtils.getStackTrace(invoke.getInvokeThread().getStackTrace()));
                    item.put("invoke-time", format.format(new Date(invoke.getInvokeTime())));
                    // Age in milliseconds, measured against the same now used for the filter
                    // above.
                    item.put("alive-time", now - invoke.getInvokeTime());
                    item.put("invoke-url", invoke.getInvokeUrl());

                    list.add(item);
                }

                return list;
            }
        });
    }
}
