/*
 * Holder for one material entry; its boxed Long times and period stay null when unset.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch;

public class AdsMaterialInfo {
    public String imgURL;
    public Long startTime;
    public String targetURL;
    public Long endTime;
    public Long period;
}
