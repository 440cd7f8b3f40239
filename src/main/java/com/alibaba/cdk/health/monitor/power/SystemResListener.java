package com.alibaba.cdk.health.monitor.power;

/**
 * 系统资源监控部件  
 */
public interface SystemResListener {

    /**
     * 系统资源监控结果通知
     * @param resType 资源类型
     * @param resName  资源名称
     * @param triggerInfo 触发信息
     * @param opt 其他信息
     */
    public void onSystemResCalled(int resType, String resName,StackTraceElement triggerInfo,Object... opt);  
    
}
