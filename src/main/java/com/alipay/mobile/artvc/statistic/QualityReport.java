/*
 * Plain holder for two consecutive stage settings, each a start time, an interval and a sample
 * interval. All start at 0 and are printed by toString; nothing here checks their order or ranges.
 */
package com.alipay.mobile.artvc.statistic;

public class QualityReport {
    /*
     * Stages:
     * 1. [step1StartTime, interval1]
     * 2. [step2StartTime, interval2]
     */

    public int step1StartTime = 0;
    public int interval1 = 0;
    public int sampleInterval1 = 0;
    public int step2StartTime = 0;
    public int interval2 = 0;
    public int sampleInterval2 = 0;

    @Override
    public String toString() {
        return "QualityReport{" +
                "step1StartTime=" + step1StartTime +
                ", interval1=" + interval1 +
                ", sampleInterval1=" + sampleInterval1 +
                ", step2StartTime=" + step2StartTime +
                ", interval2=" + interval2 +
                ", sampleInterval2=" + sampleInterval2 +
                '}';
    }
}
