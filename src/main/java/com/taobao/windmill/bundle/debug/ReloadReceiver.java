/*
 * Broadcast receiver that reloads the app shown in one WMLActivity. It acts only when the
 * broadcast's "appId" extra matches the app id given to the constructor, and it ignores every
 * other broadcast.
 */
package com.taobao.windmill.bundle.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.service.IWMLRouterService;

/**
 * windmill的应用reload支持
 */

public class ReloadReceiver extends BroadcastReceiver {

    private String appId = "";
    private String bundleId = "";
    private WMLActivity activity;

    public ReloadReceiver(String appId, String bundleId, WMLActivity act) {
        this.appId = appId;
        this.bundleId = bundleId;
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String appid = intent.getStringExtra("appId");
        // TextUtils.equals treats two nulls as equal. A broadcast with no "appId" extra therefore
        // matches only a receiver that was built with a null app id.
        if (TextUtils.equals(appid, appId)) {
            IWMLRouterService routerService = BundleServiceLocator.getInstance().getService(IWMLRouterService.class);
            // A receiver built with a null activity still matches broadcasts but does nothing.
            if (activity != null) {
                activity.reloadCurrentApp();
            }
        }
    }
}
