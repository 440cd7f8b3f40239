// Stand-in for the app monitor's sampling manager: a fresh sampling seed when asked (nothing is sampled here).
package com.alibaba.appmonitor.sample;

import java.util.Random;

public final class AMSamplingMgr {
    private static final AMSamplingMgr INSTANCE = new AMSamplingMgr();
    private int samplingSeed = new Random().nextInt(10000);

    public static AMSamplingMgr getInstance() {
        return INSTANCE;
    }

    public void updateSamplingSeed() {
        samplingSeed = new Random().nextInt(10000);
    }
}
