/*
 * Holds a region id and its display name, tagged with a uid.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

public class RegionEntity {
    /**
     * regionId : cn-hangzhou
     * regionName : 华东1（杭州）
     */

    public String regionId;
    public String regionName;
    public String uid;
}
