/*
 * Publishes heap use, heap limit and live thread count as read-only attributes through Registry.
 * Each read queries the platform MXBeans afresh.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor.models.model;

import com.calmeto.g3.utils.management.core.annotation.ManagedAttribute;
import com.calmeto.g3.utils.management.core.annotation.ManagedBean;

import java.lang.management.ManagementFactory;

/**
 * JVM监控：堆内存与活动线程
 */
@ManagedBean(name = "com.calmeto.3g.management:type=YeepayAttribute,name=JVMModel")
public class JVMModel {

    /**
     * Bytes of heap in use.
     */
    @ManagedAttribute
    public long getHeapMemoryUsed() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
    }

    /**
     * The most bytes the heap may take, or -1 when undefined.
     */
    @ManagedAttribute
    public long getHeapMemoryMax() {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax();
    }

    @ManagedAttribute
    public int getThreadCount() {
        // Counts live threads, daemon and non-daemon alike.
        return ManagementFactory.getThreadMXBean().getThreadCount();
    }
}
