/*
 * An embedded Weex instance for use under a fragment that carries a per-page navigation bar
 * adapter. The navigator module reads that adapter when no global one is registered.
 */
package com.alibaba.aliweex.hc;

import android.content.Context;

import com.alibaba.aliweex.adapter.component.WXTabbar;

/**
 * Fragment下的WXSDKInstance.
 */

public final class HCWXSDKInstance extends WXTabbar.EmbedManagedInstance {

    private WXNavBarAdapter mNavBarAdapter;

    public HCWXSDKInstance(Context context) {
        super(context);
    }

    public final void setWXNavBarAdapter(WXNavBarAdapter adapter) {
        mNavBarAdapter = adapter;
    }

    public final WXNavBarAdapter getWXNavBarAdapter() {
        return mNavBarAdapter;
    }

    @Override
    public final void onActivityDestroy() {
        super.onActivityDestroy();
        // The adapter reference is dropped once the activity is destroyed, so later
        // getWXNavBarAdapter calls return null.
        mNavBarAdapter = null;
    }
}
