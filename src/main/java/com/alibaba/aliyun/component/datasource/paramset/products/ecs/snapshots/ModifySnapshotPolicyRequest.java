/*
 * Carries the values for changing an existing ECS snapshot policy: its id plus the new name, time
 * points, weekdays and retention days. The fields match the create request, with the policy id
 * added.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class ModifySnapshotPolicyRequest extends MtopParamSet {

    public ModifySnapshotPolicyRequest(String regionId, String policyId, String policyName, List<Integer> timePoints, List<Integer> repeatWeekdays, String retentionDays) {
        this.regionId = regionId;
        this.policyId = policyId;
        this.policyName = policyName;
        this.timePoints = timePoints;
        this.repeatWeekdays = repeatWeekdays;
        this.retentionDays = retentionDays;
    }

    @Override
    public String getId() {
        // The two lists are not in the key, so edits that change only the schedule share an id.
        // User "u1", region "r", policy "sp-1", name "daily" and retention "7" give "u1" + API
        // name + "rsp-1daily7".
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+policyId+policyName+retentionDays;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.modifySnapshotPolicy";
    }

    public String regionId;

    public String policyId;

    public String policyName;

    public List<Integer> timePoints;

    public List<Integer> repeatWeekdays;

    public String retentionDays;
}
