package com.calmeto.shade.com.yeepay.g3.utils.common.monitor;

/**
 * 提供一种监控服务的接口
 * 
 */
public interface ServiceMonitor {

    /**
     * 获得服务状态描述信息
     * 
     * @return Object
     */
    public Object getServiceStatus();
}
