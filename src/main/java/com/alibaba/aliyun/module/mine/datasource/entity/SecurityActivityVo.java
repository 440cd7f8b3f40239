/*
 * Plain data holder for one activity and the user's lottery count, with free-form string pairs in
 * extraInfo.
 */
package com.alibaba.aliyun.module.mine.datasource.entity;

import java.util.Map;

public final class SecurityActivityVo {

    public String activityTarget;
    public String activityCode;
    public long endTime;
    public int userLotteryCount;

    public Map<String, String> extraInfo;
}
