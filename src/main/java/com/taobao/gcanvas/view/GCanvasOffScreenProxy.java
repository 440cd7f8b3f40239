/*
 * Specializes the native proxy for canvases with no on-screen view, and stores the requested
 * width, height and Android context alongside it. Teardown is posted to the UI thread, where the
 * surface texture state is dropped before the base proxy's destroy runs.
 */
package com.taobao.gcanvas.view;

import android.content.Context;

import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;

/**
 * Proxy for off-screen canvas rendering
 * 释放资源调用{@link GCanvasOffScreenProxy#destroy()} 进行
 */
public class GCanvasOffScreenProxy extends GCanvasNativeProxy {

    protected Context mContext;
    public int width;
    public int height;


    public GCanvasOffScreenProxy(Context context,
                                        int width,
                                        int height,
                                        CanvasOptions options) {
        super(options);
        mContext = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public void destroy() {
        // Returns before teardown happens; innerDestroy runs later on the UI thread.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerDestroy();
            }
        });
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void requestSwapBuffer() {
        execCommandsAndSwap("");
    }

    /**
     * 设置绘图管线类型
     */
    public void setGraphicContextType(boolean isWebGl) {
        // Passes no owning canvas object, unlike GCanvasObject, which passes itself.
        super.useCanvasContextTypeIfNot(null, isWebGl);
    }

    public final void innerDestroy() {
        // Surface texture state is released first, then the base proxy is destroyed.
        onSurfaceTextureDestroyed();
        super.destroy();
    }
}
