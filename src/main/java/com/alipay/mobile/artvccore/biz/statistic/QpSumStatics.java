/*
 * Derives the average encoder QP over the frames encoded since the last accepted update, using two
 * running totals.
 */
package com.alipay.mobile.artvccore.biz.statistic;

/**
 * qp统计
 */
public class QpSumStatics {
    private int lastFramesEncoded = 0;
    private int lastQqSum = 0;
    private int lastAvgQp = 0;

    /**
     * Updates only when both totals have grown; otherwise the previous average is returned. For
     * example, going from 100 frames and a sum of 2 500 to 130 and 3 310 gives 810 / 30 = 27,
     * using integer division.
     */
    public int calAvgQpSum(int framesEncoded, int qqSum) {
        if (framesEncoded > lastFramesEncoded && qqSum > lastQqSum) {
            lastAvgQp = (qqSum - lastQqSum) / (framesEncoded - lastFramesEncoded);
            lastFramesEncoded = framesEncoded;
            lastQqSum = qqSum;
        }
        return lastAvgQp;
    }

    public void reset() {
        lastFramesEncoded = 0;
        lastQqSum = 0;
        lastAvgQp = 0;
    }
}
