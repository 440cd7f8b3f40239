/*
 * Display rule: type chooses always, a time window, or a daily period.
 */
package com.alibaba.aliyun.biz.ad.showrule;

public final class ShowRule {

    public String type;
    public Long startTime;
    public Long endTime;
    public int startSeconds;
    public int endSeconds;

    public final String getType() {
        return type;
    }

}
