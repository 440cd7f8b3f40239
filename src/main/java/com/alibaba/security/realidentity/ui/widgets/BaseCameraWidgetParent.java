/*
 * Hosts a CameraGLSurfaceView preview inside a FrameLayout, found by id once inflation finishes;
 * the other methods hand pause, resume, render requests and GL-thread tasks to it, or size and
 * place it. Pause, resume, render and queue calls do nothing while the view is null, but
 * setRenderer, setVisibility and adjustSurfaceLayout need onFinishInflate to have run first.
 */
package com.alibaba.security.realidentity.ui.widgets;

import sdk.core.base.common.util.DisplayUtils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.security.realidentity.R;
import com.alibaba.security.realidentity.ui.view.CameraGLSurfaceView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 基本摄像头组件
 */
public abstract class BaseCameraWidgetParent extends FrameLayout {
    public static final String TAG = "BaseCameraWidgetParent";

    /**
     * OpenGL预览画面区域
     */
    public CameraGLSurfaceView surfaceView;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only set here, so it stays null if the widget is built in code without inflation or the
        // layout has no view with this id.
        surfaceView = (CameraGLSurfaceView) findViewById(R.id.abfl_widget_camera_surface);
    }

    /**
     * 设置渲染器
     *
     * @param renderer 渲染器
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        surfaceView.setRenderer(renderer);
    }

    /**
     * 在GL线程中运行代码
     *
     * @param runnable 代码段
     */
    public void runOnRenderThread(Runnable runnable) {
        if (surfaceView != null) {
            // The runnable runs later on the GL thread, not on the caller's thread.
            surfaceView.queueEvent(runnable);
        }
    }

    /**
     * 暂停摄像头
     */
    public void pauseCamera() {
        if (surfaceView != null) {
            surfaceView.onPause();
        }
    }

    /**
     * 恢复重置摄像头
     */
    public void resumeCamera() {
        if (surfaceView != null) {
            surfaceView.onResume();
        }
    }

    /**
     * 渲染，在GL线程回调onDrawFrame中后执行渲染命令
     */
    public void renderFrame() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public BaseCameraWidgetParent(Context context) {
        super(context);
    }

    /**
     * 准备就绪
     */
    public void onReady() {

    }

    /**
     * 调整预览大小
     *
     * @param previewWidth  预览画面宽度
     * @param previewHeight 预览画面高度
     * @param faceCenterY   预览区域中心点 Y 坐标
     */
    public void adjustSurfaceLayout(int previewWidth, int previewHeight, int faceCenterY) throws Throwable {
        // The "#0" pattern rounds to a whole number, and the US symbols keep plain digits that
        // Float.parseFloat can read back.
        DecimalFormat df = new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US));
        // Preview diameter in pixels; a radius of 150.3 gives 300.6, which formats to 301.
        float dpi = DisplayUtils.getPreviewRadius(getContext()) * 2;
        float sw = Float.parseFloat(df.format(dpi));
        float sh = sw;
        float pw = Float.parseFloat(df.format(previewWidth));
        float ph = Float.parseFloat(df.format(previewHeight));

        LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
        // Width over height; for 640x480 this is about 1.333, so a width of 301 gives a height of
        // (int)(301 * 1.333) = 401.
        float scale = pw / ph;
        layoutParams.width = (int) (sw);
        layoutParams.height = (int) (sh * scale);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The cast applies before the division, so with sw 301 this is faceCenterY - 150; a
        // faceCenterY of 400 gives a top margin of 250.
        layoutParams.topMargin = (faceCenterY - (int) sw / 2);

        surfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        // The inner preview is shown or hidden together with the container.
        surfaceView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
