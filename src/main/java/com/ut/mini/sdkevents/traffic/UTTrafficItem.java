/*
 * Mutable pair of received and sent byte counts, used both as a raw cumulative sample and as an
 * accumulating bucket. It has no locking of its own.
 */
package com.ut.mini.sdkevents.traffic;

public class UTTrafficItem{
    private long mRX;
    private long mTX;

    public UTTrafficItem(){
        mTX = 0;
        mRX = 0;
    }

    public long getTX() {
        return mTX;
    }
    public void setTX(long l) {
        mTX = l;
    }

    public long getRX() {
        return mRX;
    }
    public void setRX(long l) {
        mRX = l;
    }
    public void increaseRx(long dRx){
        // Adds without an overflow check. A negative argument lowers the count.
        mRX += dRx;
    }
    public void increaseTx(long dTx){
        mTX += dTx;
    }

    public long getTotal(){
        return mRX + mTX;
    }
}
