/*
 * Keeps running statistics over long samples: total, count, minimum, maximum and population
 * variance. addSample is synchronized and swaps in a whole new five-element array, so each reader
 * that copies the array reference sees one consistent set of values. The variance is kept as a
 * fixed-point long scaled by SAVE_FACTOR and is updated from the previous mean and mean of
 * squares, so samples are never stored.
 */
package com.uc.webview.export.cyclone;

import com.taobao.verify.Verifier;

/**
 * 提供线程安全的流处理技术，主要用于求平均值、方差等。
 */
@Constant
public final class UCStat {
    /** 存储因子. */
    private static final int SAVE_FACTOR = 1048576;

    /** 数据. */
    long[] mData;
    
    /**
     * 构造方法。构造一个初始化的对象。
     */
    public UCStat() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        // Slots are total, count, min, max and scaled variance; min starts at Long.MAX_VALUE and
        // max at Long.MIN_VALUE so the first sample replaces both.
        mData = new long[] { 0, 0, Long.MAX_VALUE, Long.MIN_VALUE, 0 };
    }

    /**
     * 添加新数据。
     * 
     * @param value 数据
     */
    public final synchronized void addSample(long value) {
        // 刷新数据
        long total = mData[0];
        long count = mData[1];
        long min = mData[2];
        long max = mData[3];
        // Undo the fixed-point scaling; precision is limited to 1/1048576.
        double variance = mData[4] * 1.0 / SAVE_FACTOR;
        // With no samples the old mean is taken as 0 to avoid dividing by zero.
        double oldAverage = (count == 0) ? 0 : mData[0] * 1.0 / mData[1];
        // 计算
        long totalNew = total + value;
        long countNew = count + 1;
        double average = totalNew * 1.0 / countNew;
        long minNew = Math.min(min, value);
        long maxNew = Math.max(max, value);
        double variance0 = Math.pow(oldAverage, 2);
        // Old variance plus old mean squared gives the old mean of squares.
        double variance1 = variance * 1.0 + variance0;
        double pow2Value = Math.pow(value, 2);
        // 新方差 = 新的平方均值 - 新平均值的平方
        double accumulateVariance1 = variance1 - Math.pow(average, 2) + (pow2Value - variance - variance0) / countNew;
        // The cast truncates toward zero, so 1.0 is stored as 1048576.
        long varianceNew = (long) (accumulateVariance1 * SAVE_FACTOR);
        // 保存数据
        mData = new long[] { totalNew, countNew, minNew, maxNew, varianceNew };
    }

    /**
     * 获取平均值。单位与 addSample(long) 方法传入的值相同。
     * 
     * @return 平均值
     */
    public final double average() {
        // Reads both slots from one array snapshot so that a concurrent addSample cannot mix old
        // and new values.
        long[] mData = this.mData;
        // With count 0 this is 0.0/0 and returns NaN.
        return mData[0] * 1.0 / mData[1];
    }

    /**
     * 获取方差。单位为 addSample(long) 方法传入的值的单位的平方。
     * 
     * @return 方差
     */
    public final double variance() {
        return mData[4] * 1.0 / SAVE_FACTOR;
    }

    /**
     * 获取标准差。单位与 addSample(long) 方法传入的值相同。
     * 
     * @return 标准差
     */
    public final double standardDeviation() {
        return Math.sqrt(mData[4] * 1.0 / SAVE_FACTOR);
    }

    /**
     * 获取数据总和。单位与 addSample(long) 方法传入的值相同。
     * 
     * @return 数据总和
     */
    public final long total() {
        return mData[0];
    }

    /**
     * 获取数据计数。
     * 
     * @return 数据计数
     */
    public final long count() {
        return mData[1];
    }

    /**
     * 获取最小值。单位与 addSample(long) 方法传入的值相同。
     * 
     * @return 最小值
     */
    public final long min() {
        return mData[2];
    }

    /**
     * 获取最大值。单位与 addSample(long) 方法传入的值相同。
     * 
     * @return 最大值
     */
    public final long max() {
        return mData[3];
    }

    /**
     * 输出当前数据。
     * 
     * @return 当前数据的字符串
     */
    @Override
    public final String toString() {
        // 刷新数据
        long[] mData = this.mData;
        long total = mData[0];
        long count = mData[1];
        long min = mData[2];
        long max = mData[3];
        // Unlike average(), prints 0 instead of NaN when there are no samples.
        double average = (count == 0) ? 0 : mData[0] * 1.0 / mData[1];
        double variance = mData[4] * 1.0 / SAVE_FACTOR;
        double standardDeviation = Math.sqrt(variance);
        // 输出
        return new StringBuilder("total:").append(total).append(", count:").append(count).append(", min:").append(min)
                .append(", max:").append(max).append(", average:").append(average).append(", variance:").append(variance)
                .append(", standardDeviation:").append(standardDeviation).toString();
    }
}
