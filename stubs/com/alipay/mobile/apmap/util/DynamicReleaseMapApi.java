// Stand-in for the map adapter's request for the 3D map bundle: no bundle server here, so the request fails
// at once through the callback.
package com.alipay.mobile.apmap.util;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public enum DynamicReleaseMapApi {
    INSTANCE;

    public void requireMap3D(Context context, DynamicReleaseCallback callback) {
        if (callback != null) {
            callback.onFailed(-1, "no dynamic release here");
        }
    }
}
