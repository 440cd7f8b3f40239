/*
 * Broadcast receiver that reloads the app in its WMLActivity on every broadcast it receives. It
 * reads nothing from the intent, so only the filter it is registered with decides which broadcasts
 * cause a reload.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

/**
 * windmill的应用reload支持
 */

public class RemoteDebugReceiver extends BroadcastReceiver {

    private String appId = "";
    private String bundleId = "";
    private WMLActivity activity;

    public RemoteDebugReceiver(String appId, String bundleId, WMLActivity act) {
        this.appId = appId;
        this.bundleId = bundleId;
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IWMLRouterService routerService = BundleServiceLocator.getInstance().getService(IWMLRouterService.class);
        // With a null activity the receiver does nothing.
        if (activity != null) {
            activity.reloadCurrentApp();
        }
    }
}
