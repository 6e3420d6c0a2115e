/*
 * Exposes monitoring data as a managed bean. Each getter looks up a ListableServiceMonitor by a
 * fixed name in ServiceMonitorRegister and either passes its status through or scans it for
 * alarms. If nothing is registered under that name, the list getters return null and the alarm
 * getters return false. The alarm getters log every offending entry at warn level instead of
 * stopping at the first one. They cast the monitors' untyped results to lists and maps keyed by
 * String, so the registered monitors must return those shapes.
 */
package com.calmeto.shade.com.yeepay.g3.utils.common.monitor;

import com.calmeto.g3.utils.management.core.annotation.ManagedAttribute;
import com.calmeto.g3.utils.management.core.annotation.ManagedBean;
import com.calmeto.g3.utils.management.core.annotation.ManagedOperation;
import com.calmeto.g3.utils.management.core.annotation.Param;
import com.calmeto.shade.com.yeepay.g3.utils.common.DateUtils;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.Logger;
import com.calmeto.shade.com.yeepay.g3.utils.common.log.LoggerFactory;
import com.calmeto.shade.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 系统运行监控状态管理类
 *
 */
@ManagedBean(name="com.calmeto.3g.management:type=YeepayAttribute,name=ServiceMonitorListModel")
public class ServiceMonitorListModel implements Serializable {
	private static final Logger logger=LoggerFactory.getLogger(ServiceMonitorListModel.class);
	private static final long serialVersionUID = -1162653854205071265L;
	
	/**
	 * The number of seconds a connection may be held, counted from its created-time entry, before
	 * the connection alarm fires.
	 */
	private static final int CONNECTION_HOLD_THRESHOLD = 10;
	
	/**
	 * The fetch alarm count an entry may reach without alarming; only counts strictly greater trip
	 * the alarm, so 5 passes and 6 fires.
	 */
	private static final int FETCH_CONNECTION_TIMEOUT_THRESHOLD = 5;
	
	/**
	 * The same strictly-greater rule, applied to releaseAlarmCount.
	 */
	private static final int RELEASE_CONNECTION_TIMEOUT_THRESHOLD = 5;
	

	/**
	 * The summary list from the monitor-datasource-summary monitor, which the fetch and release
	 * alarms also read.
	 */
	@ManagedAttribute
	public List<Map<String, Object>> getDataSourceConnectionStatusList() {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("monitor-datasource-summary");
		if(ms!=null){
			return (List<Map<String, Object>>)ms.getAllServiceStatus();
		}
		return null;
	}
	
	/**
	 * Asks the connection monitor for one data source's status by name and casts the returned
	 * object to a map.
	 */
	@ManagedOperation
	public Map<String,Object> accquireDataSourceConnectionThreadList(@Param("dataSource") String dsName) {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("monitor-connection");
		if(ms!=null){
			return (Map<String,Object>)ms.getServiceStatus(dsName);
		}
		return null;
	}
	
	@ManagedAttribute
	public boolean getConnectionTimeountAlarm() {
		boolean alarm = false;
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("monitor-connection");
		if(ms!=null){
			List<Map<String,Object>> list = (List<Map<String,Object>>) ms.getAllServiceStatus();
			// Each entry's created-time is parsed with the pattern yyyy-MM-dd HH:mm:ss:S; a parse
			// error is logged, not thrown.
			for(Map<String,Object> map : list){
				String createdTimeStr = (String) map.get("created-time");
				Date createdDate = null;
				try {
					createdDate = DateUtils.parseDate(createdTimeStr, "yyyy-MM-dd HH:mm:ss:S");
				} catch (ParseException e) {
					logger.error(e.getMessage(), e);
				}
				// An entry is flagged when compareTime of its created time plus
				// CONNECTION_HOLD_THRESHOLD seconds, against now at second precision, is negative.
				int compareValue = DateUtils.compareTime(DateUtils.addSecond(createdDate, CONNECTION_HOLD_THRESHOLD), new Date(), Calendar.SECOND);
				if(compareValue < 0) {
					logger.warn("monitor alarm message:{}", map.toString());
					alarm = true;
				}
					
			}
		}
		return alarm;
	}
	
	@ManagedAttribute
	public boolean getFetchConnectionTimeoutAlarm() {
		boolean alarm = false;
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("monitor-datasource-summary");
		if(ms!=null){
			List<Map<String,Object>> list = (List<Map<String,Object>>) ms.getAllServiceStatus();
			for(Map<String,Object> map : list){
				// Every summary entry must carry fetchAlarmCount as a non-null Long; otherwise the
				// cast or the unboxing throws.
				long  fetchAlarmCount = (Long)map.get("fetchAlarmCount");
				if(fetchAlarmCount > FETCH_CONNECTION_TIMEOUT_THRESHOLD) {
					logger.warn("monitor alarm message:{}",map.toString());
					alarm = true;
				}
					
			}
		}
		return alarm;
	}
	
	@ManagedAttribute
	public boolean getReleaseConnectionTimeoutAlarm() {
		boolean alarm = false;
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("monitor-datasource-summary");
		if(ms!=null){
			List<Map<String,Object>> list = (List<Map<String,Object>>) ms.getAllServiceStatus();
			for(Map<String,Object> map : list){
				long  releaseAlarmCount = (Long)map.get("releaseAlarmCount");
				if(releaseAlarmCount > RELEASE_CONNECTION_TIMEOUT_THRESHOLD) {
					logger.warn("monitor alarm message:{}",map.toString());
					alarm = true;
				}
					
			}
		}
		return alarm;
	}
	
	@ManagedAttribute
	public List<Map<String, Object>> getQuotaStatusList() {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("quota");
		if(ms!=null){
			return (List<Map<String, Object>>)ms.getAllServiceStatus();
		}
		return null;
	}
	
	@ManagedAttribute
	public List<Map<String, Object>> getQuotaAlarmStatusList() {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("quota-alarm");
		if(ms!=null){
			return (List<Map<String, Object>>)ms.getAllServiceStatus();
		}
		return null;
	}
	
	/**
	 * Fires whenever the quota-alarm monitor reports at least one entry; the contents of the
	 * entries are not inspected.
	 */
	@ManagedAttribute
	public boolean getQuotaAlarm() {
		boolean alarm = false;
		List<Map<String, Object>> alarmKeyMap = getQuotaAlarmStatusList();
		if(alarmKeyMap!=null && alarmKeyMap.size()>0){
			logger.warn("monitor alarm message:{}", alarmKeyMap.toString());
			alarm = true;
		}
		return alarm;
	}
	
	/**
	 * Both tomcat getters pass through, unchanged, the status lists of the tomcat-monitor-valve
	 * and tomcat-monitor-valve-summary monitors.
	 */
	@ManagedAttribute
	public List<Map<String, Object>> getTomcatTimeoutedThreadList() {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("tomcat-monitor-valve");
		if(ms!=null){
			return (List<Map<String,Object>>)ms.getAllServiceStatus();
		}
		return null;
	}
	
	@ManagedAttribute
	public List<Map<String, Object>> getTomcatTimeoutedThreadSummaryList() {
		ListableServiceMonitor ms = ServiceMonitorRegister.getListableServiceMonitor("tomcat-monitor-valve-summary");
		if(ms!=null){
			return (List<Map<String,Object>>)ms.getAllServiceStatus();
		}
		return null;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
