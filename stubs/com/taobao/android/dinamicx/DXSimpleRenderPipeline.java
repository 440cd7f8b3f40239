// Stand-in for DinamicX's simple render pipeline (com.taobao.android.dinamicx.DXSimpleRenderPipeline): it would
// measure, lay out and draw a widget tree into a root view; there is no template renderer here, so the root view is
// left as it is and no tree comes back.
package com.taobao.android.dinamicx;

import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXSimpleRenderPipeline {
    public DXSimpleRenderPipeline(DXEngineContext engineContext, int renderType, String identifier) {
    }

    public DXWidgetNode renderWidgetNode(DXWidgetNode node, DXWidgetNode oldNode, View rootView, DXRuntimeContext context,
                                         int renderType, int stage, int widthSpec, int heightSpec, int position) {
        return null;
    }
}
