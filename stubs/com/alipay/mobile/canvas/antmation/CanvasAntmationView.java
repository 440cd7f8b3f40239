// Stand-in for the canvas engine's animation view (a GL canvas that runs canvas command strings).
// Plain: no GL; a command string "drawn" is kept as the view's last frame and the draw callback is
// told it succeeded (code 0, no operation result); frames are scheduled on the main thread at the render rate; initCanvas tells
// the render listener the canvas is ready.
package com.alipay.mobile.canvas.antmation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;

import java.util.HashMap;
import java.util.Map;

public class CanvasAntmationView extends FrameLayout {
    private int renderFps = 60;
    private int canvasWidth;
    private int canvasHeight;
    private boolean running;
    private CanvasRenderListener renderListener;
    private String drawnFrame;
    private final Map<String, Bitmap> images = new HashMap<>();

    public CanvasAntmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvas(Map<String, Object> params) {
        if (renderListener != null) {
            CanvasCommonResult ready = new CanvasCommonResult();
            ready.success = true;
            renderListener.onCanvasInit(ready);
        }
    }

    public void setRenderListener(CanvasRenderListener listener) {
        renderListener = listener;
    }

    public void setCanvasDimension(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setRenderFps(int fps) {
        renderFps = fps;
    }

    public int getRenderFps() {
        return renderFps;
    }

    public void startAnimation() {
        running = true;
    }

    public void pauseAnimation() {
        running = false;
    }

    public void stopAnimation() {
        running = false;
    }

    public void requestAnimationFrame(Runnable frame) {
        if (running) {
            postDelayed(frame, 1000L / Math.max(1, renderFps));
        }
    }

    public void postRenderTask(Runnable task) {
        post(task);
    }

    public void execCanvasStringCommandAndSwap(String command, CanvasDrawFrameCallback callback) {
        drawnFrame = command;
        if (callback != null) {
            callback.onDrawFrameFinished(CanvasDrawFrameResult.fromDrawResult("code=0"));
        }
    }

    /** The command string of the frame drawn last. */
    public String getDrawnFrame() {
        return drawnFrame;
    }

    public void bindImage(String name, Bitmap bitmap) {
        images.put(name, bitmap);
    }

    public void bindImages(Map<String, Bitmap> bitmaps) {
        if (bitmaps != null) {
            images.putAll(bitmaps);
        }
    }

    public void destroy() {
        running = false;
        images.clear();
        removeCallbacks(null);
    }
}
