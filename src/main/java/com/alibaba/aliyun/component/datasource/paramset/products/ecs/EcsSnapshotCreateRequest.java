/*
 * Parameter set for the manual disk snapshot call: the constructor stores region, name and disk
 * id, and getApiName returns a fixed API string.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of Ecs manualCreateDiskSnapshot
 */
public class EcsSnapshotCreateRequest extends MtopParamSet {

    public String regionId;  //实例所在的regionId
    public String name;
    public String diskId;     //磁盘id


    public EcsSnapshotCreateRequest(String regionId, String name, String diskId) {
        this.regionId = regionId;
        this.name = name;
        this.diskId = diskId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.manualCreateDiskSnapshot";
    }

    @Override
    public String getId() {
        // Puts the API name before the user id and leaves out the disk and name, so all of one
        // user's snapshot requests share one id.
        return getApiName() + SessionHolder.mProvider.getUserId();
    }


}
