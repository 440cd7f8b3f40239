package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Monitor service, for reporting app data
 * 小程序埋点服务
 */
public interface ITriverAppMonitorProxy extends Proxiable {
    /**
     * 上报计数类信息
     */
    void trackCounter(String bizTagCode, String nodeType, int counter, String nodeName);


    /**
     * 上报统计信息
     */
    void trackStat(String leftEventId, String eventId, JSONObject obj, JSONObject attachObj);

    /**
     * 上报事件的成功或失败
     */
    void trackAlarm(boolean stat, String bizTagCode, String nodeName, String feature, String refer, String profileValue);

    /**
     * 上报小程序启动阶段信息
     */
    void commitTriverLaunch(String session, String stage, String appId, String type, String msg, Double duration);

    /**
     * 上报小程序启动阶段信息，附带额外数据
     */
    void commitTriverLaunch(String session, String stage, String appId, String type, String msg, Double duration, Map groups);
}
