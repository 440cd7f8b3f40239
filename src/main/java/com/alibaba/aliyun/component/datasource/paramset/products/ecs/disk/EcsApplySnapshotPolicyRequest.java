/*
 * Carries a region, a policy id and a list of disk ids for applying a snapshot policy; getId
 * chains api name, user, region, policy and the disk ids that getString joins.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class EcsApplySnapshotPolicyRequest extends MtopParamSet {
    public String regionId;
    public String policyId;
    public List<String> diskIds;

    public EcsApplySnapshotPolicyRequest(String regionId, String policyId, List<String> diskIds) {
        this.regionId = regionId;
        this.policyId = policyId;
        this.diskIds = diskIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.applySnapshotPolicy";
    }

    @Override
    public String getId() {
        return getApiName() + DataSourceLauncher.mProvider.getUserId() + regionId + policyId+getString();
    }

    /**
     * Joins the disk ids in list order with no separator, so ["d-1", "d-2"] gives "d-1d-2"; an
     * empty list gives "", and a null list makes the loop throw NullPointerException.
     */
    private String getString(){
        StringBuilder builder=new StringBuilder();
        for(String diskId:diskIds){
            builder.append(diskId);
        }
        return builder.toString();
    }
}
