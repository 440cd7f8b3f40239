/*
 * Performance log sink in which each info overload records a value d under a log type, a domain
 * and a sub key. Depending on the overload, the call also carries a monitor point, a string map,
 * or a success flag with an error message.
 */
package com.alibaba.doraemon.health;

import java.util.Map;

/**
 * 
 * <perfType, bizType, target, datas>
 * perfType - 4 type: (power, traffic, response, other)
 * bizType
 * datas      - result
 * 
 */
public interface PerfLog {
	static final String PERFLOG_ARTIFACT = "PERFLOG";
	
	/**
	 * These types are the consecutive values 1 to 4, not bit flags like the Monitor types.
	 */
	public final int LOG_TYPE_POWER = 1;
	public final int LOG_TYPE_TRAFFIC = 2;
	public final int LOG_TYPE_RESPONSE = 3;
	public final int LOG_TYPE_OTHER = 4;
	
	public void info(int logType, String domain, String sub, String monitorPoint, double d);
	
	public void info(int logType, String domain, String sub, Map<String, String> map, double d);
	
	public void info(int logType, String domain, String sub, double d, boolean success, String errMes);

	public void info(int logType, String domain, String sub, double d);
}
