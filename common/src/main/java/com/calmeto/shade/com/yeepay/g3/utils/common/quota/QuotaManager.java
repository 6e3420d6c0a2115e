/*
 * Process-wide registry of QuotaBean permit pools keyed by string. Beans are created lazily, on
 * the first request for a key. checkQuota runs a callback under a permit. At construction it also
 * registers two service monitors: "quota" reports running and total permits per key, and
 * "quota-alarm" lists keys whose usage exceeds a threshold. The interceptor, proxy handler and
 * direct checkQuota callers all share the same map.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.quota;

import com.calmeto.shade.com.yeepay.g3.utils.common.log.Logger;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.LoggerFactory;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ListableServiceMonitor;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;
import com.calmeto.shade.org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class QuotaManager {
    private static final Logger logger = LoggerFactory.getLogger(QuotaManager.class);
    /**
     * A concurrent map, so the monitors can iterate it while other threads add or remove keys; the
     * mutating methods are additionally synchronized.
     */
    private Map<String, QuotaBean> semaphores;

    /**
     * A key is alarmed when strictly more than a third of its permits are in use.
     */
    private double alarmThreshold = 1d / 3d;


    private static final QuotaManager manager = new QuotaManager();

    private QuotaManager() {
        semaphores = new ConcurrentHashMap<String, QuotaBean>();
        ServiceMonitorRegister.registListableServiceMonitor("quota", new ListableServiceMonitor() {

            @Override
            public List getAllServiceStatus() {
                List list = new ArrayList();
                // The value is looked up again by key, so a key removed after the key set was read
                // would yield a null bean here.
                for (String key : semaphores.keySet()) {
                    QuotaBean qb = semaphores.get(key);
                    Map status = new HashMap();
                    status.put("name", key);
                    // In-use count is total permits minus available ones; for example, 10 permits
                    // with 7 available reports running 3.
                    status.put("running", qb.getPermits() - qb.getSemaphore().availablePermits());
                    status.put("total", qb.getPermits());
                    list.add(status);
                }
                return list;
            }

            @Override
            public Object getServiceStatus(String serviceName) {
                QuotaBean qb = semaphores.get(serviceName);
                // An unknown name yields an empty map rather than null.
                Map status = new LinkedHashMap();
                if (qb != null) {
                    status.put("running", qb.getPermits() - qb.getSemaphore().availablePermits());
                    status.put("total", qb.getPermits());
                }
                return status;
            }


        });

        ServiceMonitorRegister.registListableServiceMonitor("quota-alarm", new ListableServiceMonitor() {

            @Override
            public Object getServiceStatus(String serviceName) {
                return null;
            }

            @Override
            public List getAllServiceStatus() {
                ArrayList<String> list = new ArrayList<String>();
                Set<Map.Entry<String, QuotaBean>> entrySet = semaphores.entrySet();
                for (Map.Entry<String, QuotaBean> entry : entrySet) {
                    QuotaBean quotaBean = entry.getValue();
                    int availablePermits = quotaBean.getSemaphore().availablePermits();
                    int permits = quotaBean.getPermits();
                    int used = permits - availablePermits;
                    // For example, 9 permits with 5 available gives 4/9 ≈ 0.44, which exceeds 1/3,
                    // so the key is listed.
                    double usedRate = (double) used / permits;
                    if (usedRate > alarmThreshold) {
                        list.add(entry.getKey());

                    }

                }
                HashMap<String, Object> hashmap = new HashMap<String, Object>();
                // All alarmed keys are joined with ";" into one string and returned as a
                // single-element list; with no alarms the list is empty before joining.
                hashmap.put("alarm", StringUtils.join(list.iterator(), ";"));
                return Arrays.asList(hashmap);
            }
        });

    }

    public static QuotaManager instance() {
        return manager;
    }

    /**
     * Synchronized so two first callers for the same key cannot create and install two separate
     * beans.
     */
    public synchronized QuotaBean getQuotaBean(String key, int quota) {
        QuotaBean qb = semaphores.get(key);
        if (qb == null) {
            qb = new QuotaBean(quota);
            semaphores.put(key, qb);
        }
        return qb;
    }



    /**
     * Never waits: a zero timeout makes it fail at once with QuotaIsFullException when all permits
     * are taken. It returns whatever the callback returns.
     */
    public Object checkQuota(String quotaKey, int quotaNum, Executable executable) {
        logger.debug("check quota key[ " + quotaKey + "] num[" + quotaNum + "]");
        QuotaBean qb = getQuotaBean(quotaKey, quotaNum);
        boolean accquired = false;
        try {
            try {
                accquired = qb.tryAcquire(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked with only the message, so the original
                // exception and the thread's interrupt handling are not carried forward.
                throw new RuntimeException("tryAcuired was interrupted : " + e.getMessage());
            }
            if (!accquired) {
                throw new QuotaIsFullException("quota of key[ " + quotaKey + " ] is full. max [ " + quotaNum + " ] ");
            }
            logger.info("accuire quota success. method[ " + quotaKey + "]");
            return executable.execute();
        } finally {
            // A permit taken here is released even when execute() throws.
            if (accquired) {
                qb.release();
                logger.debug("release quota success. key[ " + quotaKey + "]");
            }
        }
    }

    /**
     * Beans already handed out keep working; the next getQuotaBean for this key creates a fresh
     * bean with the caller's quota.
     */
    public synchronized void removeQuota(String key) {
        semaphores.remove(key);
    }

    public synchronized void clear() {
        semaphores.clear();
    }

}
