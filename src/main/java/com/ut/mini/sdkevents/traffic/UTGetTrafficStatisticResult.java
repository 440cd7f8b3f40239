/*
 * Holds a fixed snapshot of Wi-Fi and mobile byte counts taken from a UTPhoneTraffic. The
 * constructor copies each received and sent value into a new UTTrafficItem, so clearing or
 * updating the source later leaves this result unchanged. A missing source item becomes a zero
 * item, so every getter can read its item without a null check.
 */
package com.ut.mini.sdkevents.traffic;

/**
 * @see UTTrafficStatistic#finish()
 */
public class UTGetTrafficStatisticResult{
    private UTTrafficItem mWifiItem = null,mMobileItem = null;
    /**
     * tmpTs must not be null, since getWifiItem is called on it without a check.
     */
    public UTGetTrafficStatisticResult(UTPhoneTraffic tmpTs){
        if (tmpTs.getWifiItem() != null) {
            mWifiItem = new UTTrafficItem();
            mWifiItem.setRX(tmpTs.getWifiItem().getRX());
            mWifiItem.setTX(tmpTs.getWifiItem().getTX());
        }else{
            // An absent source item becomes a zero item, so getWifiTotal and getTotal return 0 for
            // it instead of throwing.
            mWifiItem = new UTTrafficItem();
        }
        if(tmpTs.getMobileItem() != null){
            mMobileItem = new UTTrafficItem();
            mMobileItem.setRX(tmpTs.getMobileItem().getRX());
            mMobileItem.setTX(tmpTs.getMobileItem().getTX());
        }else{
            mMobileItem = new UTTrafficItem();
        }
    }
    public UTTrafficItem getWifiResult(){
        return mWifiItem;
    }
    public UTTrafficItem getMobileResult(){
        return mMobileItem;
    }

    public long getWifiTotal(){
        return mWifiItem.getTotal();
    }
    public long getMobileTotal(){
        return mMobileItem.getTotal();
    }
    /**
     * Sums all four counts; for example mobile RX 300 and TX 100 with Wi-Fi RX 50 and TX 50 gives
     * 500.
     */
    public long getTotal(){
        return mMobileItem.getTotal() + mWifiItem.getTotal();
    }

    public long getWifiRx() {
        return mWifiItem.getRX();
    }

    public long getWifiTx() {
        return mWifiItem.getTX();
    }

    public long getMobileRx(){
        return mMobileItem.getRX();
    }

    public long getMobileTx(){
        return mMobileItem.getTX();
    }
}
