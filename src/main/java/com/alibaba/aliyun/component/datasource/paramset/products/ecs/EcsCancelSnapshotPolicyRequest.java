/*
 * Holds a region and a list of disk ids for cancelling a snapshot policy; getId chains the API
 * name, user id, regionId and the disk ids flattened by getString.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;

public class EcsCancelSnapshotPolicyRequest extends MtopParamSet {


    public String regionId;
    public List<String> diskIds;

    public EcsCancelSnapshotPolicyRequest(String regionId, List<String> diskIds) {
        this.regionId = regionId;
        this.diskIds = diskIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.cancelSnapshotPolicy";
    }

    @Override
    public String getId() {
        return getApiName() + SessionHolder.mProvider.getUserId() + regionId + getString();
    }

    /**
     * Joins disk ids in list order without a separator, e.g. ["a","b"] gives "ab"; an empty list
     * adds nothing, and a null list throws NullPointerException.
     */
    private String getString() {
        StringBuilder builder = new StringBuilder();
        for (String id : diskIds) {
            builder.append(id);
        }
        return builder.toString();
    }
}
