/*
 * Plain data record for one snapshot: ids, names, source disk id, type and size, status, progress,
 * disk count and a nullable creation time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

public class SnapshotEntity {

    public Long createTime;
    public String snapshotId;
    public String sourceDiskId;
    public String sourceDiskType;
    public String progress;
    public String sourceDiskSize;
    public String status;
    public String snapshotName;
    public String name;
    public String diskNum;
}
