/*
 * Turns a running counter sampled at timestamps into a rate, remembering the previous sample
 * between calls. reset returns it to the no-baseline state.
 */
package com.alipay.mobile.artvc.statistic;

public class BitrateStatics {
    private double mLastTime = 0;
    private long mLastCount = 0;
    private int mBitrate;

    /**
     * A stored time of 0 or less means there is no sample yet, so that call only records a
     * baseline and returns 0. Later calls take absolute differences and recompute only when more
     * than 500 time units have passed: 100000 counts over 1000 gives 8*100000*1000/1000 = 800000.
     * Shorter gaps still move the baseline and return the previous rate.
     */
    public int calcBitrate(long count, double time){
        if (Double.compare(mLastTime,0) <= 0){
            mLastTime = time;
            mLastCount = count;
            return 0;
        }
        double delta_time = Math.abs(time - mLastTime);
        long delta_count = Math.abs(count - mLastCount);
        mLastTime = time;
        mLastCount = count;

        if (Double.compare(delta_time, 500) > 0){
            mBitrate = (int)(8 * delta_count * 1000 / delta_time);
        }

        return mBitrate;
    }

    public void reset(){
        mLastTime = 0;
        mLastCount = 0;
        mBitrate = 0;
    }
}
