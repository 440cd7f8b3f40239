// Stand-in for DinamicX's render pipeline (com.taobao.android.dinamicx.DXRenderPipeline) of one engine config: there
// is no template renderer here, so rendering a widget makes no tree.
package com.taobao.android.dinamicx;

import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXRenderPipeline {
    private final DXEngineConfig config;

    public DXRenderPipeline(DXEngineContext engineContext, DXTemplateManager templateManager) {
        this.config = engineContext.getConfig();
    }

    /** The engine config the pipeline was made for. */
    public DXEngineConfig getConfig() {
        return config;
    }

    public DXWidgetNode renderWidget(DXRootView rootView, View view, DXWidgetNode node, DXRuntimeContext context,
                                     DXRenderOptions options) {
        return null;
    }
}
