// Stand-in for the mini-app render kit's canvas helpers; the canvas SDK's own helpers (TinyCanvasUtil) do the work.
package com.alibaba.triver.triver_render.view.canvas.util;

import android.content.Context;
import android.view.View;

import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;

public final class CanvasUtils {
    private CanvasUtils() {
    }

    public static boolean isEmbedMixRender(View view) {
        return TinyCanvasUtil.isEmbedMixRender(view);
    }

    public static View findCanvasViewContainer(View view) {
        return TinyCanvasUtil.findCanvasViewContainer(view);
    }

    public static int px2dip(Context context, float pxValue) {
        return TinyCanvasUtil.px2dip(context, pxValue);
    }
}
