/*
 * Receives the player SDK's statistics calls and only writes each one to the debug log, keeping
 * nothing.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.playerservice.statistics.proxy.UtProxy;

import java.util.Map;
import java.util.Set;

/**
 * Takes the player SDK's play statistics: each registration, measure and event goes to the widget's log.
 */
public class YoukuUTProxy implements UtProxy.UtEventSender {
    private static final String TAG = "YoukuUTProxy";

    /**
     * Maps and sets are printed through their own toString, so a null map shows as "null" rather
     * than failing.
     */
    @Override
    public void commit2(Map<String, String> dimensions, Map<String, Double> measures) {
        LogUtils.d(TAG, "commit, dimensions=" + dimensions + ", measures=" + measures);
    }

    @Override
    public void sendEvent3(Map<String, String> properties) {
        LogUtils.d(TAG, "sendEvent, properties=" + properties);
    }

    @Override
    public void register2(Set<String> dimensions, Set<String> measures) {
        LogUtils.d(TAG, "register, dimensions=" + dimensions + ", measures=" + measures);
    }
}
