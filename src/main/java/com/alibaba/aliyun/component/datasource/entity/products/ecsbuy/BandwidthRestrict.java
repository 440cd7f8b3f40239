package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

/** The bandwidth range a buy order may ask for, with its unit. */
public class BandwidthRestrict {
    public int min;
    public int max;
    public String unit;

    public BandwidthRestrict(int min, int max, String unit) {
        this.min = min;
        this.max = max;
        this.unit = unit;
    }
}
