/*
 * Holds one CC event as public fields that are set and read directly, with no logic: two time
 * bounds, a peak QPS, a boolean flag and a blocked count.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos;

public class CCEvent extends Event {

    /**
     封禁开始时间
     */
    public long BegTime;

    /**
     封禁结束时间
     */
    public long EndTime;


    /**
     防护的最大Qps
     */
    public long MaxQps;

    /**
     是否拉黑成功
     */
    public boolean AttackFinished;

    /**
     被阻断请求数
     */
    public long BlockedCount;

}
