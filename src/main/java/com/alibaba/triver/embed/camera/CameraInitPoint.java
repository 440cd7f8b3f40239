/*
 * Registers two embedded view types with WVEmbedViewProvider when a mini-app starts, mapping the
 * "artry" and "camera" tags to view class names.
 */
package com.alibaba.triver.embed.camera;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class CameraInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAppStart(App app) {
        /**
         * 注册组件
         */
        WVEmbedViewProvider.registerEmebedView("artry","com.taobao.android.artry.EmbedARTryView");
        // getCanonicalName yields the fully-qualified class name, the same form as the literal
        // used for "artry".
        WVEmbedViewProvider.registerEmebedView("camera",EmbedUniversalCameraView.class.getCanonicalName());
    }

    @Override
    public void onFinalized() {

    }
}
