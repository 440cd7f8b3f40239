/*
 * Accumulates per-network byte counts from successive cumulative samples. Each increment call
 * compares a sample with the previous sample, adds any positive difference to the Wi-Fi or mobile
 * bucket, and then keeps the sample as the new baseline. The first sample after construction or
 * clear only sets the baseline. All reads and updates lock on this instance.
 */
package com.ut.mini.sdkevents.traffic;

public class UTPhoneTraffic {
    private UTTrafficItem mTsMobile = null;
    private UTTrafficItem mTsWifi = null;
    /**
     * Last sample seen, shared by both increment methods, so a Wi-Fi sample that follows a mobile
     * one is measured from the mobile baseline. Null means no baseline yet.
     */
    private UTTrafficItem mTrafficItem = null;

    public UTPhoneTraffic(){
        mTsMobile = new UTTrafficItem();
        mTsWifi = new UTTrafficItem();
    }


    public synchronized long getMobileTotal(){
        // Returns 0 instead of throwing if the bucket is null.
        return mTsMobile != null ? mTsMobile.getTotal() : 0;
    }

    public synchronized long getWifiTotal(){
        return mTsWifi != null ? mTsWifi.getTotal() : 0;
    }

    public synchronized long getMobileRx(){
        return mTsMobile != null ? mTsMobile.getRX() : 0;
    }

    public synchronized long getMobileTx(){
        return mTsMobile != null ? mTsMobile.getTX() : 0;
    }

    public synchronized long getWifiRx(){
        return mTsWifi != null ? mTsWifi.getRX() : 0;
    }

    public synchronized long getWifiTx(){
        return mTsWifi != null ? mTsWifi.getTX() : 0;
    }

    public synchronized UTTrafficItem getMobileItem(){
        return mTsMobile;
    }

    public synchronized UTTrafficItem getWifiItem(){
        return mTsWifi;
    }


    public void doMobileIncrement(UTTrafficItem item){

        synchronized (this) {
            if (item != null) {
                if (mTrafficItem != null) {
                    // Example: baseline RX 1000 and sample RX 1500 gives dRx 500, which is added.
                    // A sample RX of 800 gives -300, which is skipped.
                    long dRx = item.getRX() - mTrafficItem.getRX();
                    long dTx = item.getTX() - mTrafficItem.getTX();
                    // Each delta is added only when it is positive. The sample still becomes the
                    // baseline.
                    if (dRx > 0) {
                        mTsMobile.increaseRx(dRx);
                    }
                    if (dTx > 0) {
                        mTsMobile.increaseTx(dTx);
                    }
                }
                // The sample object itself is kept, not a copy, so a caller that mutates it
                // afterwards moves the baseline.
                mTrafficItem = item;
            }
        }

    }

    public void doWifiIncrement(UTTrafficItem item){
        synchronized (this) {
            if (item != null) {
                // Same delta rule as doMobileIncrement, applied to the Wi-Fi bucket.
                if (mTrafficItem != null) {
                    long dRx = item.getRX() - mTrafficItem.getRX();
                    long dTx = item.getTX() - mTrafficItem.getTX();
                    if (dRx > 0) {
                        mTsWifi.increaseRx(dRx);
                    }
                    if (dTx > 0) {
                        mTsWifi.increaseTx(dTx);
                    }
                }
                mTrafficItem = item;
            }
        }
    }

    /**
     * Zeroes both buckets and drops the baseline, so the next increment call only sets a new
     * baseline and adds nothing.
     */
    public void clear(){
        synchronized (this) {
            if (mTsMobile != null) {
                mTsMobile.setRX(0);
                mTsMobile.setTX(0);
            }
            if (mTsWifi != null) {
                mTsWifi.setRX(0);
                mTsWifi.setTX(0);
            }
            mTrafficItem = null;
        }
    }
}
