/*
 * Splits an app uid's traffic between Wi-Fi and mobile by sampling cumulative counters on each
 * connection change and crediting the growth to the network that was active. finish() takes a
 * final sample, snapshots the totals, and resets so the next period starts from a fresh baseline.
 * Only the exact type "Wi-Fi" counts as Wi-Fi; any other non-empty type counts as mobile.
 */
package com.ut.mini.sdkevents.traffic;

import android.content.Context;

import com.ut.mini.comp.device.UTMCStringUtils;
import com.ut.mini.module.IUTOnConnectionChangeListener;

public class UTTrafficStatistic implements IUTOnConnectionChangeListener{
    private UTPhoneTraffic mPhoneTraffic;
    private String mStrCurrentNetwork;
    /**
     * Uid whose counters are read; it stays 0 until setUid is called.
     */
    private int mUid;

    public UTTrafficStatistic(){
        mPhoneTraffic = new UTPhoneTraffic();
        mStrCurrentNetwork = "";
        mUid = 0;
    }

    public synchronized void setUid(int uid){
        mUid = uid;
    }

    public synchronized UTGetTrafficStatisticResult finish(){
        UTTrafficItem tmpItem = UTTrafficUtils.getTrafficStatistic(mUid);
        _doTrafficIncrement(mStrCurrentNetwork,tmpItem);
        UTGetTrafficStatisticResult result = new UTGetTrafficStatisticResult(mPhoneTraffic);
        // Must run after the snapshot is built, because it clears the counts that the snapshot
        // copied.
        _reset();
        return result;
    }

    private void _reset(){
        mPhoneTraffic.clear();
        // Re-samples after clear so the next increment measures from this moment.
        UTTrafficItem tmpItem = UTTrafficUtils.getTrafficStatistic(mUid);
        _doTrafficIncrement(mStrCurrentNetwork,tmpItem);
    }

    @Override
    public synchronized void onConnectionChange(Context context, String oldConnectionType, String newConnectionType) {
        UTTrafficItem tmpItem = UTTrafficUtils.getTrafficStatistic(mUid);
        if(tmpItem != null) {
            // Before the first change the current network is unknown, so the listener's old type
            // is charged instead.
            if(!UTMCStringUtils.isEmpty(mStrCurrentNetwork)) {
                _doTrafficIncrement(mStrCurrentNetwork, tmpItem);
            } else{
                _doTrafficIncrement(oldConnectionType,tmpItem);
            }
        }
        // Updated even when the sample is null, so the next delta is charged to the new network.
        mStrCurrentNetwork = newConnectionType;
    }

    private void _doTrafficIncrement(String type,UTTrafficItem item){
        if(item != null && !UTMCStringUtils.isEmpty(type)){
            if(type.equals("Wi-Fi")){
                mPhoneTraffic.doWifiIncrement(item);
            }else{
                mPhoneTraffic.doMobileIncrement(item);
            }
        }
    }
}
