/*
 * Response holder for an activity lookup: code, target, end time, extra key-value strings and a
 * per-user lottery count.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.security.response;

import java.util.Map;

public class GetActivityInfoResult  {

    public String activityCode;

    public String activityTarget;

    public long endTime;

    public Map<String,String> extraInfo;

    public int userLotteryCount;


}
