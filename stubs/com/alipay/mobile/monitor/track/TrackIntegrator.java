// Stand-in for the behaviour tracker's front: page starts and ends go on to the bundled SPM integrator.
package com.alipay.mobile.monitor.track;

import com.alipay.mobile.monitor.track.spm.SpmTrackIntegrator;

import java.util.HashMap;
import java.util.Map;

public class TrackIntegrator {
    private static final TrackIntegrator INSTANCE = new TrackIntegrator();

    public static TrackIntegrator getInstance() {
        return INSTANCE;
    }

    public void logPageStartWithSpmId(String spmId, Object page) {
        SpmTrackIntegrator.getInstance().logPageStartWithSpmId(spmId, page);
    }

    public void logPageEndWithSpmId(String spmId, Object page, String bizCode, Map<String, String> params) {
        SpmTrackIntegrator.getInstance().logPageEndWithSpmId(spmId, page, bizCode, params == null ? null : new HashMap<>(params));
    }
}
