/*
 * Holds one DDoS event as public fields with no logic: start and end times, an int result code, an
 * int duration and an attack-type string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos;

public class DdosEvent extends Event {

    /**
     封禁开始时间
     */
    public long StartTime;

    /**
     * 封禁结束时间
     */
    public long EndTime;

    /**
     防护结果
     */
    public int Result;

    /**
     封禁时长
     */
    public int Duration;

    /**
     攻击类型
     */
    public String AttackType;


}
