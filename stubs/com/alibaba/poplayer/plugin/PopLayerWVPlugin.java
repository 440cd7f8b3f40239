// Stand-in for the pop-layer SDK's page-side JS API object "WVPopLayer": the layer page shows its layer ("display")
// or closes it ("close"); other actions are not there.
package com.alibaba.poplayer.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.poplayer.view.PenetrateWebViewContainer;

public class PopLayerWVPlugin extends WVApiPlugin {
    private final PenetrateWebViewContainer container;

    public PopLayerWVPlugin(PenetrateWebViewContainer container) {
        this.container = container;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("display".equals(action)) {
            container.displayMe();
        } else if ("close".equals(action)) {
            container.removeMe(false);
        } else {
            return false;
        }
        callback.success();
        return true;
    }
}
