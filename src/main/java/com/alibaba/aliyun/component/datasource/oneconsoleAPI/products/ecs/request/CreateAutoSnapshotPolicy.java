/*
 * Request for the "CreateAutoSnapshotPolicy" API under product "ecs". The two setters turn integer
 * lists into JSON arrays of strings for the weekday and time-point fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

// 创建自动快照策略
public class CreateAutoSnapshotPolicy extends CommonOneConsoleInterface {
    // 地域
    public String regionId;
    // 自动快照策略名称
    public String autoSnapshotPolicyName;
    // 创建的快照在保存天数
    public int retentionDays;
    // 每周中的具体某天
    public String repeatWeekdays;
    // 按策略创建快照的时刻
    public String timePoints;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "CreateAutoSnapshotPolicy";
    }


    /**
     * Converts each Integer to a string before encoding, so the result is an array of strings:
     * [1,3] becomes "[\"1\",\"3\"]". A null element becomes "null". A null or empty list leaves
     * the field unchanged.
     */
    public void setRepeatWeekdays(List<Integer> repeatWeekdays) {
        if (repeatWeekdays != null && repeatWeekdays.size() > 0) {
            List<String> weeks = new ArrayList<String>();
            for (Integer week : repeatWeekdays) {
                weeks.add(String.valueOf(week));
            }
            this.repeatWeekdays = JSON.toJSONString(weeks);
        }
    }

    /**
     * Same conversion as the weekdays: [0,12] becomes "[\"0\",\"12\"]"; a null or empty list keeps
     * the previous value.
     */
    public void setTimePoints(List<Integer> timePoints) {
        if (timePoints != null && timePoints.size() > 0) {
            List<String> times = new ArrayList<String>();
            for (Integer time : timePoints) {
                times.add(String.valueOf(time));
            }
            this.timePoints = JSON.toJSONString(times);
        }
    }
}
