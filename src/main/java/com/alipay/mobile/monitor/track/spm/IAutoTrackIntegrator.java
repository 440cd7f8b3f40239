package com.alipay.mobile.monitor.track.spm;

import android.view.View;

/** The auto tracker the SPM integrator keeps informed of its pages and of tagged views. */
public interface IAutoTrackIntegrator {
    void addPageInfo(String key, PageInfo pageInfo);

    void updatePageInfo(String key, PageInfo pageInfo);

    void removePageInfo(String key);

    void tagViewEntityContentId(View view, String entityId);
}
