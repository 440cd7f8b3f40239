// Stand-in for the dynamic-release (bundle download) SDK: every bundle ships with the app here, none is
// downloaded, so a downloadable bundle is never present.
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public final class DynamicReleaseApi {
    private static volatile DynamicReleaseApi instance;

    private DynamicReleaseApi() {
    }

    public static DynamicReleaseApi getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicReleaseApi.class) {
                if (instance == null) {
                    instance = new DynamicReleaseApi();
                }
            }
        }
        return instance;
    }

    public boolean isBundleExist(String bundleName) {
        return false;
    }

    /** No bundle is downloaded here: the request fails at once. */
    public void requireBundle(String bundleName, DynamicReleaseCallback callback) {
        if (callback != null) {
            callback.onFailed(-1, "bundle not available: " + bundleName);
        }
    }
}
