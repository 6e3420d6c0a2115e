/*
 * Exposes two read-only attributes through Registry, ServiceMonitorList and
 * ListableServiceMonitorList. Each read asks the monitor registered under a fixed name for its
 * current status and returns only the names.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model;

import com.calmeto.g3.utils.management.core.annotation.ManagedAttribute;
import com.calmeto.g3.utils.management.core.annotation.ManagedBean;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用状态监控：已注册的服务监控器
 */
@ManagedBean(name = "com.calmeto.3g.management:type=YeepayAttribute,name=ApplicationStatusModel")
public class ApplicationStatusModel {

    /**
     * The names of the monitors that "service-monitor" reports.
     */
    @ManagedAttribute
    public List<String> getServiceMonitorList() {
        Map<String, ?> monitors = (Map<String, ?>) ServiceMonitorRegister.getServiceMonitor("service-monitor")
            .getServiceStatus();
        // The keys are copied into a new list, so the result does not change with the monitor's
        // map.
        return new ArrayList<String>(monitors.keySet());
    }

    /**
     * The names of the listable monitors that "service-monitor-list" reports.
     */
    @ManagedAttribute
    public List<String> getListableServiceMonitorList() {
        List<String> names = new ArrayList<String>();
        for (Object item : ServiceMonitorRegister.getListableServiceMonitor("service-monitor-list")
            .getAllServiceStatus()) {
            // Each status item is a map whose "name" entry holds the monitor's name.
            names.add((String) ((Map<String, Object>) item).get("name"));
        }
        return names;
    }
}
