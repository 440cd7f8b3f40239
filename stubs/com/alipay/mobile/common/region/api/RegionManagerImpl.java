// Stand-in for the framework's region manager: one region, the device locale's country, known once init has run.
package com.alipay.mobile.common.region.api;

import android.content.Context;

import java.util.Locale;

public class RegionManagerImpl implements RegionManager {
    private volatile String region;
    private volatile boolean loggerReady;

    public void init(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        region = locale.getCountry();
    }

    public void initAfterLoggerAvailable() {
        loggerReady = true;
    }

    @Override
    public String getCurrentRegion() {
        return region;
    }
}
