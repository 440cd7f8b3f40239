/*
 * Forwards control hits and exposure tags to the default UTAnalytics tracker. controlHit builds
 * the hit the same way as TriverMonitorProxyImpl.controlHit, with the fixed "Page_MiniApp" as the
 * first argument and pageName as the second.
 */
package com.alibaba.triver.inside.impl;

import android.view.View;

import com.alibaba.triver.kit.api.proxy.IUserTrackProxy;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UserTrackProxyImpl implements IUserTrackProxy {
    @Override
    public void controlHit(String pageName, Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_MiniApp", pageName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void setExposureTag(View v, String tag, String pageName, Map<String, String> params) {
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(v, tag, pageName, params);
    }
}
