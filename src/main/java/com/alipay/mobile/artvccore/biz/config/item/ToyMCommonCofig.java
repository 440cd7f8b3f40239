/*
 * Groups log settings, a heartbeat period and a statistics switch under a refresh-timed config
 * that fastjson can fill from JSON keys.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import com.alibaba.fastjson.annotation.JSONField;

public class ToyMCommonCofig extends BaseConfig {
    @JSONField(name = "log")
    public LogConfig log = new LogConfig();
    @JSONField(name = "hbp")
    public long heartbeatPeroid = 5000;
    @JSONField(name = "sts")
    public int statisticSwitch = 1;


    /**
     * This returns true only when statisticSwitch is exactly 1.
     */
    public boolean getStaticsSwitch() {
        return statisticSwitch == 1;
    }

    @Override
    public String toString() {
        return "ToyMCommonCofig{" +
                "log=" + log +
                ", heartbeatPeroid=" + heartbeatPeroid +
                ", statisticSwitch=" + statisticSwitch +
                '}';
    }
}
