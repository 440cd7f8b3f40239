/*
 * Collects the settings for an ECS order in mutable fields behind getters and setters, so a caller
 * can fill it step by step and then read it back to build the request. Its data disks use the disk
 * entry type nested in EcsDescribePriceParam, so the order and the price request carry the same
 * disk shape. clear returns the object to a starting state so one instance can be reused for the
 * next order.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import java.util.List;

public class EcsCreateOrderParam {
    private String regionId;
    private String zoneId;
    private String instanceType;
    /**
     * This is null on construction; clear sets it to "Monthly".
     */
    private String periodType;
    /**
     * Starts at 1, the same value that clear restores.
     */
    private int period = 1;
    private String imageId;
    /**
     * Starts as true, which clear also restores.
     */
    private boolean ioOptimized = true;
    /**
     * A new instance starts at 0 here, but clear sets 40, so a fresh object and a cleared one
     * differ.
     */
    private int systemDiskSize;
    private String systemDiskCategory;
    private String networkType;
    private String vSwitchId;
    /**
     * Starts at 1, as it is after clear.
     */
    private int amount = 1;
    private String internetChargeType;
    private String promotionCode;
    private List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDisks;
    private String securityGroupId;
    /**
     * Starts at 0, the value clear also sets.
     */
    private int internetMaxBandwidthOut;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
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
     * The accessor names keep the lowercase v of the field name vSwitchId.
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

    public List<EcsDescribePriceParam.DescribeDataDiskEntity> getDataDisks() {
        return dataDisks;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * object.
     */
    public void setDataDisks(List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDisks) {
        this.dataDisks = dataDisks;
    }

    public String getSecurityGroupId() {
        return securityGroupId;
    }

    public void setSecurityGroupId(String securityGroupId) {
        this.securityGroupId = securityGroupId;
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

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /**
     * Resets every field. The disk list and the strings other than periodType become null,
     * bandwidth becomes 0, and period, ioOptimized and amount go back to their declared starting
     * values. periodType becomes "Monthly" and systemDiskSize becomes 40, instead of the null and
     * 0 they hold after construction.
     */
    public void clear() {
        this.regionId = null;
        this.zoneId = null;
        this.instanceType = null;
        this.periodType = "Monthly";
        this.period = 1;
        this.imageId = null;
        this.ioOptimized = true;
        this.systemDiskSize = 40;
        this.systemDiskCategory = null;
        this.networkType = null;
        this.vSwitchId = null;
        this.amount = 1;
        this.dataDisks = null;
        this.securityGroupId = null;
        this.internetChargeType = null;
        this.internetMaxBandwidthOut = 0;
        this.promotionCode = null;
    }
}
