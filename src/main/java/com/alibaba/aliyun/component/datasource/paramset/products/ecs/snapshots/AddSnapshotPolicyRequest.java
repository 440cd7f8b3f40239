/*
 * Carries the values for creating an ECS snapshot policy in one region and names the MTOP API it
 * calls. getId reads the user id from DataSourceLauncher.mProvider each time it is called, not
 * when the object is built, so the key follows the provider's user at that moment.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class AddSnapshotPolicyRequest extends MtopParamSet {

    public AddSnapshotPolicyRequest(String regionId, String policyName, List<Integer> timePoints, List<Integer> repeatWeekdays, String retentionDays) {
        this.regionId = regionId;
        this.policyName = policyName;
        this.timePoints = timePoints;
        this.repeatWeekdays = repeatWeekdays;
        this.retentionDays = retentionDays;
    }

    @Override
    public String getId() {
        // timePoints and repeatWeekdays are left out of the key, so two requests that differ only
        // in schedule get the same id.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+regionId+policyName+retentionDays;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.createSnapshotPolicy";
    }

    public String regionId;

    public String policyName;

    public List<Integer> timePoints;

    public List<Integer> repeatWeekdays;

    public String retentionDays;
}
