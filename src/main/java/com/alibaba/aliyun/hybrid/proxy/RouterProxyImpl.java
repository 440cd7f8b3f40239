/*
 * Implements the router proxy by passing each URL to the HybridManager singleton and ignoring the
 * context and the bundle.
 */
package com.alibaba.aliyun.hybrid.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RouterProxyImpl implements IRouterProxy {
    @Override
    public void openURL(Context context, String url, Bundle bundle) {
        // Any exception from routing is printed and swallowed, so callers never see a failure.
        try {
            HybridManager.getInstance().routerUrl(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
