package com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model;

import com.calmeto.g3.utils.management.core.annotation.ManagedBean;
import com.calmeto.g3.utils.management.core.annotation.ManagedOperation;
import com.calmeto.g3.utils.management.core.annotation.Param;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ListableServiceMonitor;
import com.calmeto.shade.com.yeepay.g3.utils.common.monitor.ServiceMonitorRegister;

import java.util.List;

/**
 * 按名称读取已注册的服务监控器的状态
 */
@ManagedBean(name = "com.calmeto.3g.management:type=YeepayAttribute,name=ServerResourceAccessOperation")
public class ServerResourceAccessOperation {

    /**
     * The whole status list of the monitor registered under the name, or null when there is none.
     */
    @ManagedOperation
    public List<?> getAllServiceStatus(@Param("monitorName") String monitorName) {
        ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor(monitorName);
        return ms == null ? null : ms.getAllServiceStatus();
    }

    /**
     * The status of one key of the monitor registered under the name, or null when there is none.
     */
    @ManagedOperation
    public Object getServiceStatus(@Param("monitorName") String monitorName, @Param("key") String key) {
        ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor(monitorName);
        return ms == null ? null : ms.getServiceStatus(key);
    }
}
