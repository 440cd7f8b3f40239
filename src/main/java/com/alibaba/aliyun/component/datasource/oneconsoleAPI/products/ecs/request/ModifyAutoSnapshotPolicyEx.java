/*
 * Parameters for the ecs ModifyAutoSnapshotPolicyEx call: policy id and name, retention days and
 * region. Repeat weekdays and time points are taken as integer lists and stored as JSON arrays of
 * strings by their setters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ModifyAutoSnapshotPolicyEx extends CommonOneConsoleInterface {

    public String autoSnapshotPolicyId;
    public String autoSnapshotPolicyName;
    public String repeatWeekdays;
    public String timePoints;
    public int retentionDays;
    public String regionId;

    @Override
    public String apiName() {
        return "ModifyAutoSnapshotPolicyEx";
    }

    @Override
    public String product() {
        return "ecs";
    }

    /**
     * Each number is converted to text before serializing, so [1, 3] becomes the JSON text
     * ["1","3"] rather than [1,3]. A null or empty list leaves the field as it was.
     */
    public void setRepeatWeekdays(List<Integer> repeatWeekdays) {
        if (repeatWeekdays != null && repeatWeekdays.size() > 0) {
            List<String> temp = new ArrayList<>();
            for (Integer max : repeatWeekdays) {
                temp.add(String.valueOf(max));
            }
            this.repeatWeekdays = JSON.toJSONString(temp);
        }
    }

    /**
     * Same conversion as setRepeatWeekdays: [2, 14] becomes ["2","14"], and null or empty input
     * leaves timePoints unchanged.
     */
    public void setTimePoints(List<Integer> timePoints) {
        if (timePoints != null && timePoints.size() > 0) {
            List<String> temp = new ArrayList<>();
            for (Integer max : timePoints) {
                temp.add(String.valueOf(max));
            }
            this.timePoints = JSON.toJSONString(temp);
        }
    }
}
