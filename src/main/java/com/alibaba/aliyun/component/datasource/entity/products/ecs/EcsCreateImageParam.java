package com.alibaba.aliyun.component.datasource.entity.products.ecs;

/**
 * What an image is made from: the region, the instance and its snapshot, and the new image's name.
 */
public class EcsCreateImageParam {
    private String regionId;
    private String instanceId;
    private String snapshotId;
    private String imageName;

    public EcsCreateImageParam(String regionId, String instanceId, String snapshotId, String imageName) {
        this.regionId = regionId;
        this.instanceId = instanceId;
        this.snapshotId = snapshotId;
        this.imageName = imageName;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getImageName() {
        return imageName;
    }
}
