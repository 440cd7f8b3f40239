/*
 * Public interface for monitoring the health of an Application. It registers memory dumpers, named
 * network monitors, settings and warners, and it starts or stops statistics reporting.
 */
package com.alibaba.doraemon.health;

import android.app.Application;

import com.alibaba.cdk.health.HealthSettings;
import com.alibaba.cdk.health.HealthWarner;
import com.alibaba.cdk.health.NetworkMonitor;
import com.alibaba.cdk.health.base.MemoryDumper;

/**
 * 对外提供接口
 */
public interface MonitorHealth {
	static final String HEALTH_ARTIFACT = "MONITORHEALTH";
	
    /**
     * The types are single bits 1, 2, 4 and 8, so they combine with OR; ALL is 0xff, a superset of
     * all four.
     */
    public static final int TYPE_HEALTH_MEMORY = 0x1 ;
    public static final int TYPE_HEALTH_POWER = 0x1 << 1;
    public static final int TYPE_HEALTH_NETWORK = 0x1 << 2;
    public static final int TYPE_HEALTH_RESPONSE = 0x1 << 3;    //业务响应
    public static final int TYPE_HEALTH_ALL =  0xff;

    public void addMemoryDumper(MemoryDumper memoryDumper);
    
    public void init(Application application);
    
    /**
     * The monitorType string is the key passed back to getNetworkMonitor to fetch this monitor
     * again.
     */
    public void addNetworkMonitor(String monitorType, NetworkMonitor networkMonitor);
    
    public NetworkMonitor getNetworkMonitor(String monitorType);
    
    public void setHealthSettings(HealthSettings settings);
    
    public void addHealthWarner(HealthWarner healthWarner);
    
    public void removeHealthWarner();
    
    /**
     * 启动统计上报
     */
    public void startHealthStatistics();
    
    /**
     * 停止统计上报
     */
    public void stopHealthStatistics();
}
