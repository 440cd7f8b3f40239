/*
 * Collects the settings used to request a price quote for ECS instances. The fields are much like
 * the order parameters, but there is no zone or security group, and the period unit is held as
 * priceUnit. Callers fill it through setters, and the nested DescribeDataDiskEntity describes one
 * data disk, which the order's disk list also uses. clear lets one instance be reused between
 * quotes.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import java.util.List;

public class EcsDescribePriceParam {
    private String regionId;
    private String instanceType;
    private String priceUnit;
    /**
     * Starts at 1; clear restores 1.
     */
    private int period = 1;
    private String imageId;
    private String internetChargeType;
    private int internetMaxBandwidthOut;
    /**
     * Starts as true; clear restores true.
     */
    private boolean ioOptimized = true;
    /**
     * Starts at 0, but clear sets 40, so a fresh object and a cleared one differ here.
     */
    private int systemDiskSize;
    private String systemDiskCategory;
    private String networkType;
    private String vSwitchId;
    /**
     * Starts at 1; clear restores 1.
     */
    private int amount = 1;
    private List<DescribeDataDiskEntity> dataDisks;
    private String promotionCode;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getInternetChargeType() {
        return internetChargeType;
    }

    public void setInternetChargeType(String internetChargeType) {
        this.internetChargeType = internetChargeType;
    }

    public int getInternetMaxBandwidthOut() {
        return internetMaxBandwidthOut;
    }

    public void setInternetMaxBandwidthOut(int internetMaxBandwidthOut) {
        this.internetMaxBandwidthOut = internetMaxBandwidthOut;
    }

    public boolean isIoOptimized() {
        return ioOptimized;
    }

    public void setIoOptimized(boolean ioOptimized) {
        this.ioOptimized = ioOptimized;
    }

    public int getSystemDiskSize() {
        return systemDiskSize;
    }

    public void setSystemDiskSize(int systemDiskSize) {
        this.systemDiskSize = systemDiskSize;
    }

    public String getSystemDiskCategory() {
        return systemDiskCategory;
    }

    public void setSystemDiskCategory(String systemDiskCategory) {
        this.systemDiskCategory = systemDiskCategory;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * The accessor names keep the lowercase v of vSwitchId.
     */
    public String getvSwitchId() {
        return vSwitchId;
    }

    public void setvSwitchId(String vSwitchId) {
        this.vSwitchId = vSwitchId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<DescribeDataDiskEntity> getDataDisks() {
        return dataDisks;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through here.
     */
    public void setDataDisks(List<DescribeDataDiskEntity> dataDisks) {
        this.dataDisks = dataDisks;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /**
     * Sets region, instance type, price unit, image, charge type, network type and vSwitch id to
     * null, bandwidth to 0, period and amount to 1, ioOptimized to true and system disk size to
     * 40. systemDiskCategory, dataDisks and promotionCode are not touched, so they keep their
     * values into the next quote unless they are set again.
     */
    public void clear() {
        this.regionId = null;
        this.instanceType = null;
        this.priceUnit = null;
        this.period = 1;
        this.imageId = null;
        this.internetChargeType = null;
        this.internetMaxBandwidthOut = 0;
        this.ioOptimized = true;
        this.systemDiskSize = 40;
        this.networkType = null;
        this.vSwitchId = null;
        this.amount = 1;
    }

    /**
     * Describes one data disk entry by category, size, device and snapshot id. size is an int that
     * stays 0 until it is set, and the strings stay null.
     */
    public static class DescribeDataDiskEntity {
        private String category;
        private int size;
        private String device;
        private String snapshotId;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getSnapshotId() {
            return snapshotId;
        }

        public void setSnapshotId(String snapshotId) {
            this.snapshotId = snapshotId;
        }
    }
}
