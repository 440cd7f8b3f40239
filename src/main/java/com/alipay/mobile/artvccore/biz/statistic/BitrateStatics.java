/*
 * Turns a growing byte counter read at known times into a bits-per-second rate, keeping the
 * previous reading between calls. reset puts the calculator back into its unprimed state.
 */
package com.alipay.mobile.artvccore.biz.statistic;

/**
 * 码率统计
 */
public class BitrateStatics {

    private double mLastTime = 0;
    private long mLastCount;
    private int mBitrate;

    /**
     * A call made while the stored time is 0 or less only primes the reading and returns 0. After
     * that, the stored reading is updated on every call, but the rate is recomputed only when more
     * than 500 time units have passed. With times in milliseconds, 62 500 bytes over 1000 ms gives
     * 8*62 500*1000/1000 = 500 000.
     */
    public int calcBitrate(long count, double time) {
        if (Double.compare(mLastTime, 0) <= 0) {
            mLastTime = time;
            mLastCount = count;
            return 0;
        }
        double time_diff = Math.abs(time - mLastTime);
        long count_diff = Math.abs(count - mLastCount);
        mLastTime = time;
        mLastCount = count;
        if (Double.compare(time_diff, 500) > 0) {
            mBitrate = (int) (8 * count_diff * 1000 / time_diff);
        }

        return mBitrate;
    }

    public void reset() {
        mLastCount = 0;
        mLastTime = 0;
        mBitrate =0;
    }
}
