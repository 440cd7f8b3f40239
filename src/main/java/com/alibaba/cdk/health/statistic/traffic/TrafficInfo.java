/*
 * Accumulates traffic byte counts in eight counters, split by foreground or background, Wi-Fi or
 * other network, and sent or received. Callers add deltas through the add methods. The getters
 * build their sums in layers: each sent and received pair becomes a per-network total, the network
 * totals become foreground and background totals, and those two give the overall total.
 */
package com.alibaba.cdk.health.statistic.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficInfo implements Parcelable {

    /**
     * Every counter starts at zero and changes only through its matching add method.
     */
    private long mForeWifiTxBytes = 0; // 前台wifi发送流量
    private long mForeOtherTxBytes = 0; // 前台其它网发送流量
    private long mBackWifiTxBytes = 0; // 后台wifi发送流量
    private long mBackOtherTxBytes = 0; // 后台其它网发送流量

    private long mForeWifiRxBytes = 0; // 前台wifi接收流量
    private long mForeOtherRxBytes = 0; // 前台其它网接收流量
    private long mBackWifiRxBytes = 0; // 后台wifi接收流量
    private long mBackOtherRxBytes = 0; // 后台其它网接收流量

    public long getForeWifiBytes() {
        return mForeWifiTxBytes + mForeWifiRxBytes;
    }

    public long getBackWifiBytes() {
        return mBackWifiTxBytes + mBackWifiRxBytes;
    }

    public long getForeOtherBytes() {
        return mForeOtherTxBytes + mForeOtherRxBytes;
    }

    public long getBackOtherBytes() {
        return mBackOtherTxBytes + mBackOtherRxBytes;
    }

    public long getForegroundBytes() { // 前台总流量
        return getForeWifiBytes() + getForeOtherBytes();
    }

    public long getBackgroundBytes() { // 后台总流量
        return getBackWifiBytes() + getBackOtherBytes();
    }

    /**
     * For example, foreground Wi-Fi with 100 sent and 50 received, plus background other-network
     * traffic with 30 sent and 20 received, gives foreground 150, background 50 and total 200.
     */
    public long getTotalBytes() { // 总流量
        return getBackgroundBytes() + getForegroundBytes();
    }

    /**
     * The add methods check nothing, so a negative delta lowers a counter, and a sum beyond
     * Long.MAX_VALUE wraps to a negative number.
     */
    public void addForeWifiTxBytes(long foreWifiTxBytes) {
        mForeWifiTxBytes += foreWifiTxBytes;
    }

    public void addForeOtherTxBytes(long foreOtherTxBytes) {
        mForeOtherTxBytes += foreOtherTxBytes;
    }

    public void addBackWifiTxBytes(long backWifiTxBytes) {
        mBackWifiTxBytes += backWifiTxBytes;
    }

    public void addBackOtherTxBytes(long backOtherTxBytes) {
        mBackOtherTxBytes += backOtherTxBytes;
    }

    public void addForeWifiRxBytes(long foreWifiRxBytes) {
        mForeWifiRxBytes += foreWifiRxBytes;
    }

    public void addForeOtherRxBytes(long foreOtherRxBytes) {
        mForeOtherRxBytes += foreOtherRxBytes;
    }

    public void addBackWifiRxBytes(long backWifiRxBytes) {
        mBackWifiRxBytes += backWifiRxBytes;
    }

    public void addBackOtherRxBytes(long backOtherRxBytes) {
        mBackOtherRxBytes += backOtherRxBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
