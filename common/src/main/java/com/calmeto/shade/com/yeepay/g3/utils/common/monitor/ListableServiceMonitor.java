package com.calmeto.shade.com.yeepay.g3.utils.common.monitor;

import java.util.List;

/**
 * 提供一种监控服务的接口
 * 
 */
public interface ListableServiceMonitor {

    /**
     * 获得列表式的服务状态描述信息
     * 
     * @return List
     */
    public List getAllServiceStatus();
    
    /**
     * 获取某个键值的服务状态描述信息
     * 
     * @return Object
     */
    public Object getServiceStatus(String key);
}
