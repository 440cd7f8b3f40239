/*
 * Runs CCDNEngine initialization as a Runnable, logging its start and catching any Throwable so a
 * failed init is only logged and never propagates to the caller.
 */
package com.alipay.mobile.network.ccdn.spi;

import com.alipay.mobile.network.ccdn.CCDNEngine;
import com.alipay.mobile.network.ccdn.util.CCDNLogger;

public class CCDNInitializer implements Runnable {
    private static final String TAG = "CCDNInitializer";

    @Override
    public void run() {
        try {
            CCDNLogger.info(TAG, "Initializing...");
            CCDNEngine.init();
        } catch (Throwable t) {
            CCDNLogger.error(TAG, "init failed, errMsg: " + t.getMessage(), t);
        }
    }
}
