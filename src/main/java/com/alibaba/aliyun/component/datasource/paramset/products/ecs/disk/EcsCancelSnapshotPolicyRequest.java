/*
 * Carries a region and disk ids for cancelling a snapshot policy; the id is api name, user id,
 * region and the joined disk ids.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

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
        return getApiName() + DataSourceLauncher.mProvider.getUserId() + regionId +getString();
    }

    /**
     * Appends each disk id in list order without separators, so ["a", "b"] gives "ab"; a null
     * diskIds list makes the loop throw NullPointerException.
     */
    private String getString(){
        StringBuilder builder=new StringBuilder();
        for(String diskId:diskIds){
            builder.append(diskId);
        }
        return builder.toString();
    }
}
