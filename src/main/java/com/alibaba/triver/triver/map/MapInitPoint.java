/*
 * Registers MapEmbedView under the "map" tag on every app start; unlike the live-player hook, a
 * failure here is not caught.
 */
package com.alibaba.triver.triver.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class MapInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {
        WVEmbedViewProvider.registerEmebedView("map", MapEmbedView.class.getCanonicalName());
    }
}
