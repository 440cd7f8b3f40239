// Stand-in for the mini-app image SDK's JS-API extension (imageViewer, chooseImage): no image viewer or picker is
// behind it here, so neither opens anything or answers.
package com.taobao.android.miniimage;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

import org.json.JSONObject;

public class AriverImageExtension implements BridgeExtension {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }

    public void imageViewer(ApiContext apiContext, String[] images, int current, JSONObject request, BridgeCallback callback) {
    }

    public void chooseImage(ApiContext apiContext, String[] sourceType, String[] sizeType, int count, JSONObject request,
                            BridgeCallback callback) {
    }
}
