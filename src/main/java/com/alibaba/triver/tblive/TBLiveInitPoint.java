/*
 * Registers the live player embed view under the tag "live-player" on every app start. Any
 * Throwable is logged rather than rethrown, so a failed registration does not stop the app from
 * starting.
 */
package com.alibaba.triver.tblive;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasLog;
import com.taobao.media.TriverEmbedLiveView;

import java.io.Serializable;

public class TBLiveInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onAppStart(App app) {
        try {
            WVEmbedViewProvider.registerEmebedView("live-player", TriverEmbedLiveView.class.getCanonicalName());
        } catch (Throwable t) {
            CanvasLog.w("TBLiveInitPoint", t);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
