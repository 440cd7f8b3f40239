package com.alibaba.ut.abtest.internal.debug;

import com.alibaba.ut.abtest.internal.bucketing.model.ExperimentBucket;

import java.util.Collection;

/**
 * Debug support: capped log reporting, debug keys looked up by layer ID, and a whitelist check for
 * experiment buckets.
 */
public interface DebugService {

    /**
     * 设置最大日志上报大小
     *
     * @param maxLogSize 最大日志大小
     */
    void setLogMaxReportSize(int maxLogSize);

    /**
     * 上报ABTest的日志
     *
     * @param logType   日志类型
     * @param codeKey   关键Key
     * @param message   日志内容
     * @param extraArgs 日志参数
     * @param throwable 异常堆栈
     */
    void reportLog(String logType, String codeKey, String message, String extraArgs, Throwable throwable);

    /**
     * 添加调试用的Key
     *
     * @param debugKey 调试用的Key
     */
    void addDebugKey(DebugKey debugKey);

    /**
     * 获取调试用的Key
     *
     * @param layerId 层ID
     */
    DebugKey getDebugKeyByLayerId(long layerId);

    /**
     * 是否是白名单实验
     */
    boolean isWhitelistExperiment(ExperimentBucket experimentBucket);

    /**
     * 获取调试用的分层上的Key
     */
    Collection<DebugKey> getDebugKeys();
}
