/*
 * Public interface for system resource monitoring. Listeners, statistics and their clearing are
 * all addressed by a resource type taken from the bit-flag constants below.
 */
package com.alibaba.doraemon.health;

import com.alibaba.cdk.health.monitor.power.SystemResListener;
import com.alibaba.cdk.health.monitor.power.CallStatistics;

/**
 * 对外提供接口
 */
public interface Monitor {
	static final String MONITOR_ARTIFACT = "MONITOR";
	
    /**
     * Each single type has its own bit (1, 2 and 4), so types combine with bitwise OR. For
     * example, SENSOR | ALARM is 3, and ALL is 0xff, which covers the low eight bits.
     */
    public static final int TYPE_SYSTEMRES_SENSOR = 1;
    public static final int TYPE_SYSTEMRES_ALARM = 1 << 1;
    public static final int TYPE_SYSTEMRES_WACKLOCK = 1 << 2;
    public static final int TYPE_SYSTEMRES_ALL = 0xff;

    /**
     * 添加系统资源监控的回调
     * @param resType
     * @param listener
     */
    public void addSystemResListener(int resType, SystemResListener listener);
    
    /**
     * 移除系统资源监控回调
     * @param resType
     * @param listener
     */
    public void removeSystemResListener(int resType, SystemResListener listener);
    
    /**
     * 获取系统资源监控的统计数据
     * @param resType
     * @return
     */
    public CallStatistics getSystemResStatistics(int resType);
    
    /**
     * 清除系统资源监控的统计数据
     * @param resType
     */
    public void clearSystemResStatistics(int resType);
}
