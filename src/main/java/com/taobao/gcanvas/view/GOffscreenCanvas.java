/*
 * Creates and holds a GCanvasObject that draws offscreen, with no view or surface, at a size fixed
 * when the object is built. initCanvas must run first, because every method except the size
 * getters dereferences canvasObject.
 */
package com.taobao.gcanvas.view;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * GOffscreenCanvas
 */
public class GOffscreenCanvas {
    /**
     * GCanvas对象
     */
    public GCanvasObject canvasObject;

    protected Context mContext;
    public int width;
    public int height;
    public GOffscreenCanvas(Context context, int width, int height) {
        mContext = context;
        this.width = width;
        this.height = height;
    }

    public void destroy() {
        canvasObject.destroy();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return canvasObject.getCanvas2DContext();
    }

    public String getCanvasId() {
        return canvasObject.getCanvasId();
    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void initCanvas() {
        initCanvas(null);
    }

    public void requestSwapBuffer() {
        canvasObject.execCommandsAndSwap("");
    }

    public void setCanvasDimension(int width, int height) {
        canvasObject.setCanvasDimension(width, height);
    }

    public void setCanvasObject(GCanvasObject canvasObject) {
        // Accepts a first object or the same one again. A different object while one is set throws
        // IllegalStateException, so a second initCanvas call also throws.
        if (this.canvasObject == null || this.canvasObject == canvasObject) {
            this.canvasObject = canvasObject;
        } else {
            throw new IllegalStateException(
                    "GOffscreenCanvas.setCanvasObject() not allowed when already set");
        }
    }

    public void setGraphicContextType(boolean useGPU) {
        canvasObject.useCanvasContextType(useGPU);
    }

    public void initCanvas(Map<String, Object> extraParams) {
        Map<String, Object> config;
        if (extraParams != null) {
            config = extraParams;
        } else {
            config = new HashMap<String, Object>();
        }
        // isOffscreen, canvasWidth and canvasHeight are written into the caller's map, overwriting
        // any values the caller supplied. The width and height come from the constructor;
        // setCanvasDimension changes only the canvas object, not these fields.
        config.put("isOffscreen", Boolean.TRUE);
        config.put("canvasWidth", width);
        config.put("canvasHeight", height);
        setCanvasObject(new GCanvasObject(mContext, config));
    }
}
