/*
 * Describes a batch transition commit for a list of instances, at one transition time, in one
 * region. Its id is the user id, then the API name, then a string built from the instance ids, the
 * time and the region.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class BatchCommitTransitionRequest extends MtopParamSet {

    public List<String> instanceIds;
    public long transitionTime;
    public String regionId;

    public BatchCommitTransitionRequest(List<String> instanceIds, long transitionTime, String regionId) {
        this.instanceIds = instanceIds;
        this.transitionTime = transitionTime;
        this.regionId = regionId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.batchcommittransition";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }

    /**
     * Appends the ids with no separator, then the time and the region. For example, ["a","b"],
     * 1000 and "r1" give "ab1000r1". A null list adds nothing, while a null region is appended as
     * "null".
     */
    private String getString() {
        StringBuilder builder = new StringBuilder();
        if(instanceIds != null) {
            for(String instanceId : instanceIds) {
                builder.append(instanceId);
            }
        }
        builder.append(transitionTime);
        builder.append(regionId);
        return builder.toString();
    }
}
