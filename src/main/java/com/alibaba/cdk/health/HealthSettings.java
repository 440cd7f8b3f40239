package com.alibaba.cdk.health;

/**
 * 用户设置的开关监控哪些项，阈值
 *
 */
public interface HealthSettings {

    /**
     * 获取阈值设置
     * 
     * @param thresholdName
     * @param defaultValue
     * @return
     */
    public String getSetting(String thresholdName, String defaultValue);
}
