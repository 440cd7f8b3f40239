/*
 * Defines the callback through which monitoring code logs a warning after its data crosses a
 * threshold, tagging each warning with one of the integer codes declared here. Codes 0 to 9 are
 * consecutive, while the thread and registration-traffic codes start at 16, so no constant here
 * uses 10 to 15.
 */
package com.alibaba.cdk.health;

/**
 * 算法根据监控数据判断是否超过阈值后，调用接口规范打印相关日志。
 *
 */
public interface HealthWarner {

    /**
     * 未知警报
     */
    public static final int UNKNOW_WARN_CODE = 0;

    /**
     * 图片内存泄漏警报
     */
    public static final int IMAGE_LEAK_WARN_CODE = 1;

    /**
     * 内存超标警报
     */
    public static final int MEMORY_LARGE_WARN_CODE = 2;

    /**
     * 后台内存警报
     */
    public static final int MEMORY_BG_WARN_CODE = 3;

    /**
     * 后台cpu警报
     */
    public static final int POWER_BG_WARN_CODE = 4;

    /**
     * 前台cpu警报
     */
    public static final int POWER_FG_WARN_CODE = 5;

    /**
     * 电量警报
     */
    public static final int POWER_WARN_CODE = 6;

    /**
     * 后台流量警报
     */
    public static final int TRAFFIC_BG_WARN_CODE = 7;

    /**
     * 前台流量警报
     */
    public static final int TRAFFIC_FG_WARN_CODE = 8;

    /**
     * 流量警报 前台+后台
     */
    public static final int TRAFFIC_WARN_CODE = 9;
    
    /**
     * 活跃线程白名单外
     */
    public static final int THREAD_NOT_IN_WHITE_LIST_WARN_CODE = 16;
    
    /**
     * 注册流量警报
     */
    public static final int TRAFFIC_REG_WARN_CODE = 17;
    
    /**
     * 注册流量日总量警报
     */
    public static final int TRAFFIC_REG_DAY_TOTAL_WARN_CODE = 18;

    /**
     * 不同等级警报
     * 
     * @param type
     * @param msg
     */
    public void warn(int type, String msg);
    
    /**
     * Nested in an interface, this class is implicitly public and static. Both arrays stay null
     * until a caller assigns them, because nothing here initialises them.
     */
    class PowerSample {
    	public double[] mPowerFreq;
    	public double[] mPowerCpuNormal;
    }
}
