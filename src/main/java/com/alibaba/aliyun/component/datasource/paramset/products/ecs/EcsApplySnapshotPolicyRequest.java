/*
 * Holds a region, a policy id and a list of disk ids for applying a snapshot policy; getId chains
 * the API name, user id, regionId, policyId and the disk ids that getString flattens.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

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
        return getApiName() + SessionHolder.mProvider.getUserId() + regionId + policyId + getString();
    }

    /**
     * Disk ids are appended in list order with no separator, e.g. ["d1","d2"] yields "d1d2";
     * diskIds must be non-null, or the loop throws NullPointerException.
     */
    private String getString() {
        StringBuilder builder = new StringBuilder();
        for (String id : diskIds) {
            builder.append(id);
        }
        return builder.toString();
    }
}
