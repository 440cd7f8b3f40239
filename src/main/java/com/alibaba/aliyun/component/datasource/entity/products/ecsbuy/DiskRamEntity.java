/*
 * A min-to-max integer range with a unit string, used as the values of
 * RegionDetailEntity.restrictMap.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import com.taobao.verify.Verifier;

public class DiskRamEntity {
    public int min;
    public int max;
    public String unit;

    public DiskRamEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
