package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import java.io.Serializable;

/**
 * A data disk picked in the ECS buy wizard: its category (value sent with the order, name shown),
 * size in GB, the smallest size allowed (a disk made from a snapshot can't be smaller than it),
 * and the device and snapshot it comes from. A disk the image brings can't be deleted.
 */
public class DataDiskEntity implements Serializable {
    private String categoryValue;
    private String categoryName;
    private int size;
    private int diskMinSize;
    private boolean canDelete = true;
    private String device;
    private String snapshotId;

    public String getCategoryValue() { return categoryValue; }
    public void setCategoryValue(String categoryValue) { this.categoryValue = categoryValue; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getDiskMinSize() { return diskMinSize; }
    public void setDiskMinSize(int diskMinSize) { this.diskMinSize = diskMinSize; }
    public boolean isCanDelete() { return canDelete; }
    public void setCanDelete(boolean canDelete) { this.canDelete = canDelete; }
    public String getDevice() { return device; }
    public void setDevice(String device) { this.device = device; }
    public String getSnapshotId() { return snapshotId; }
    public void setSnapshotId(String snapshotId) { this.snapshotId = snapshotId; }
}
