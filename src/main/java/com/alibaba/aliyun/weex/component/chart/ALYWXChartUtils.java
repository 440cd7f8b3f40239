/*
 * Maps a unit string to ALYWXChartUnit, with UNIT_NUMBER as the fallback for anything else.
 */
package com.alibaba.aliyun.weex.component.chart;

public class ALYWXChartUtils {

    public static ALYWXChartUnit parseChartUnit(String unit) {
        // The match ignores case, so "TIME" also gives UNIT_TIME. Calling equalsIgnoreCase on the
        // constant means a null argument yields false and falls through to UNIT_NUMBER.
        if(ALYWXChartUnit.UNIT_TIME.getUnit().equalsIgnoreCase(unit)) {
            return ALYWXChartUnit.UNIT_TIME;
        }

        return ALYWXChartUnit.UNIT_NUMBER;
    }
}
