/*
 * Reads an app uid's cumulative received and sent byte counters from android.net.TrafficStats.
 * Below API 8, or when the counter is zero or negative, the public getters report 0.
 * getTrafficStatistic packages both counters into one UTTrafficItem sample.
 */
package com.ut.mini.sdkevents.traffic;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

public class UTTrafficUtils {

    public UTTrafficUtils(){
        //utils
    }

    @TargetApi(8)
    private static long _getUidRxBytes(int uid) {
        long bytes = 0;
        bytes = TrafficStats.getUidRxBytes(uid);
        return bytes;
    }

    @TargetApi(8)
    private static long _getUidTxBytes(int uid) {
        long bytes = 0;
        bytes = TrafficStats.getUidTxBytes(uid);
        return bytes;
    }

    public static long getUidRxBytes(int uid) {
        long bytes = 0;
        if (Build.VERSION.SDK_INT >= 8) {
            bytes = _getUidRxBytes(uid);
            // TrafficStats returns a negative value when the counter is unsupported, so it is
            // clamped to 0.
            if (bytes <= 0) {
                bytes = 0;
            }
        }else{
            bytes = 0;
        }
        return bytes;
    }

    public static long getUidTxBytes(int uid) {
        long bytes = 0;
        if (Build.VERSION.SDK_INT >= 8) {
            bytes = _getUidTxBytes(uid);
            if (bytes <= 0) {
                bytes = 0;
            }
        }else{
            bytes = 0;
        }
        return bytes;
    }


    public static UTTrafficItem getTrafficStatistic(int uid){
        UTTrafficItem item = new UTTrafficItem();
        // TX and RX are read in two separate calls, so the pair is not taken at a single instant.
        item.setTX(getUidTxBytes(uid));
        item.setRX(getUidRxBytes(uid));
        return  item;
    }
}
