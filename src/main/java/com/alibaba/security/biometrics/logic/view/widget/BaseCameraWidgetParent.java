/*
 * Hosts a texture view and a surface view for camera preview, both found by id in onFinishInflate;
 * bindCamera shows one and hides the other. With isOpengl the surface view's holder gets a
 * SurfaceCallback; otherwise the texture view gets a TextureCallback, and both receive this widget
 * and the CameraCallback. Subclasses size whichever view is in use through updateLayout, and
 * clearSurface drops the public surface reference.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.CameraCallback;
import com.alibaba.security.biometrics.build.SurfaceCallback;
import com.alibaba.security.biometrics.build.TextureCallback;
import com.alibaba.security.biometrics.build.ViewFinder;
import com.alibaba.security.biometrics.logic.view.custom.CameraSurfaceView;
import com.alibaba.security.biometrics.logic.view.custom.CameraTextureView;

public abstract class BaseCameraWidgetParent extends FrameLayout {

    public static final String TAG = "BaseCameraWidgetParent";
    public Surface surface;

    public BaseCameraWidgetParent(Context context) {
        super(context);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCameraWidgetParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定Camera
     * @param callback camera回调
     * @param isOpengl 是否使用opengl
     */
    public void bindCamera(CameraCallback callback, boolean isOpengl) {
        // Must run after onFinishInflate, since both view fields are null before then. A
        // SurfaceHolder keeps a list of callbacks, so each call with isOpengl adds another one,
        // while the texture listener is simply replaced.
        if (isOpengl) {
            surfaceView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            surfaceView.getHolder().addCallback(new SurfaceCallback(this, callback));
        } else {
            surfaceView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            textureView.setSurfaceTextureListener(new TextureCallback(this, callback));
        }
    }

    /**
     * 更新该widget内部camera相关view的宽高
     * @param width  camera预览宽度
     * @param height camera预览高度
     * @param isOpengl  是否使用opengl
     * @param needFaceCircle 是否放置一个遮罩标记在界面上
     */
    public abstract void updateLayout(int width, int height, boolean isOpengl, boolean needFaceCircle);

    public CameraTextureView textureView;
    public CameraSurfaceView surfaceView;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textureView = ViewFinder.findView(this, R.id.abfl_widget_camera_texture, CameraTextureView.class);
        surfaceView = ViewFinder.findView(this, R.id.abfl_widget_camera_surface, CameraSurfaceView.class);
        // Non-opaque, so transparent parts of the texture's content let whatever lies behind it
        // show through.
        textureView.setOpaque(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 中断对Surface的引用
     */
    public void clearSurface() {
        surface = null;
    }
}
