/*
 * Checks that UTPhoneTraffic charges the growth between successive samples to the network named by
 * the call.
 */
package com.ut.mini.sdkevents.traffic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** User tracking's traffic counters: the growth between two samples is charged to the network. */
public class UTPhoneTrafficTest {
    private static UTTrafficItem sample(long rx, long tx) {
        UTTrafficItem item = new UTTrafficItem();
        item.setRX(rx);
        item.setTX(tx);
        return item;
    }

    @Test
    public void bytesReceivedWhileNothingIsSentAreCounted() {
        UTPhoneTraffic traffic = new UTPhoneTraffic();
        traffic.doWifiIncrement(sample(1000, 400));
        traffic.doWifiIncrement(sample(1500, 400));
        // Wifi rx grows 1500 − 1000 = 500 while tx stays at 400, so wifi tx is 0. This sample,
        // taken as mobile, adds 1800 − 1500 = 300, so the baseline is the last sample from either
        // network.
        traffic.doMobileIncrement(sample(1800, 400));
        assertEquals(500, traffic.getWifiRx());
        assertEquals(0, traffic.getWifiTx());
        assertEquals(300, traffic.getMobileRx());
    }
}
