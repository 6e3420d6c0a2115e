/*
 * Keeps two process-wide registries of monitors keyed by name, one for single-status monitors and
 * one for list-style monitors. When the class is initialised, it registers a monitor describing
 * each registry and publishes a ServiceMonitorListModel through Registry. Registering under an
 * existing name replaces the earlier monitor.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor;

import com.calmeto.g3.utils.management.core.Registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务监控器注册类，其他服务监控器可以通过该类注册服务监控接口
 * 
 */
public class ServiceMonitorRegister {
	
    private static Map<String,ServiceMonitor> servicemonitors = new ConcurrentHashMap<String, ServiceMonitor>();
    
    private static Map<String, ListableServiceMonitor> listableservicemonitors = new ConcurrentHashMap<String, ListableServiceMonitor>();
    
    static{
    	// Reports a copy of the single-status registry, so later registrations do not change a
    	// snapshot already returned.
    	registServiceMonitor("service-monitor", new ServiceMonitor(){
			@Override
			public Object getServiceStatus() {
				return new HashMap<String,ServiceMonitor>(servicemonitors);
			}
    	});
    	
    	// Lists every list-style monitor, including this one, as a map with name and object keys;
    	// lookup by name always returns null.
    	registListableServiceMonitor("service-monitor-list", new ListableServiceMonitor(){

			@Override
			public Object getServiceStatus(String serviceName) {
				return null;
			}

			@Override
			public List<?> getAllServiceStatus() {
				ArrayList<Object> list = new ArrayList<Object>();
				for(Map.Entry<String,ListableServiceMonitor> entry : listableservicemonitors.entrySet()){
					HashMap<String,Object> item = new HashMap<String, Object>();
					item.put("name", entry.getKey());
					item.put("object", entry.getValue());
					list.add(item);
				}
				return list;
			}

    	});
    	
    	ServiceMonitorListModel model = new ServiceMonitorListModel();
    	// Registration failures are printed and swallowed, so class initialisation still completes
    	// and the registries stay usable.
    	try {
			new Registry(model).register(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 注册服务监控接口
     * @param name
     * @param monitor
     */
    public static void registServiceMonitor(String name, ServiceMonitor monitor){
    	// ConcurrentHashMap rejects a null name or monitor with a NullPointerException.
    	servicemonitors.put(name, monitor);
    }
    
    /**
     * 注册服务监控接口
     * @param name
     * @param monitor
     */
    public static void registListableServiceMonitor(String name, ListableServiceMonitor monitor){
    	listableservicemonitors.put(name, monitor);
    }
    
    public static ServiceMonitor getServiceMonitor(String name) {
    	return servicemonitors.get(name);
    }
    
    public static ListableServiceMonitor getListableServiceMonitor(String name) {
    	return listableservicemonitors.get(name);
    }
}
