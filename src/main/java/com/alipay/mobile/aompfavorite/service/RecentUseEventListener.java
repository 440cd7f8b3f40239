package com.alipay.mobile.aompfavorite.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.service.ext.openplatform.service.OpenplatformEventListener;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Registered by MiniAppCenterExternalService with the app manager for START_APP in the main process: each app
 * started is kept as the most recently used one, once.
 */
public class RecentUseEventListener implements OpenplatformEventListener {

    private static final LinkedList<String> sRecentAppIds = new LinkedList<String>();

    @Override
    public void onEvent(EventCode eventCode, String appId, Bundle params) {
        if (eventCode != EventCode.START_APP || TextUtils.isEmpty(appId)) {
            return;
        }
        synchronized (sRecentAppIds) {
            sRecentAppIds.remove(appId);
            sRecentAppIds.addFirst(appId);
        }
        H5Log.d("RecentUseEventListener", "recent use " + appId);
    }

    /** The apps started in this process, most recent first. */
    public static List<String> getRecentAppIds() {
        synchronized (sRecentAppIds) {
            return new ArrayList<String>(sRecentAppIds);
        }
    }
}
