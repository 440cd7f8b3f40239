// Stand-in for the dynamic-release SDK's callback: the outcomes of a bundle request (nothing by default).
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

import java.util.List;

public abstract class DynamicReleaseCallback {
    public void onCancelled() {
    }

    public void onFinish() {
    }

    public void onFailed(int code, String message) {
    }

    public void onStart(List<String> bundleNames, List<Long> bundleSizes, long totalLength) {
    }
}
