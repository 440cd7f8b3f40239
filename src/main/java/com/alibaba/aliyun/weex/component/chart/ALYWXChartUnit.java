/*
 * Lists the two chart unit kinds, each carrying the lowercase string that names it.
 */
package com.alibaba.aliyun.weex.component.chart;

public enum ALYWXChartUnit {

    UNIT_TIME("time"),
    UNIT_NUMBER("number");

    private String unit;

    ALYWXChartUnit(String unit) {
        this.unit=unit;
    }

    public String getUnit() {
        return unit;
    }
}
