// Stand-in for the mini-app renderer's embedded canvas view (no canvas engine here).
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

public class CanvasEmbedView implements IEmbedView {
}
