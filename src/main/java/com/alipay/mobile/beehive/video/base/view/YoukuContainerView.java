/*
 * A FrameLayout that hosts one YoukuTextureView for video output and stores a scale mode: contain
 * by default, or fill after setCenterCropped. createTextureView reuses a YoukuTextureView already
 * at child index 0. Otherwise it creates one, centered with MATCH_PARENT, and hands it the current
 * mode and the player view. The mode reaches the texture view only at creation, so
 * setCenterCropped or setAutoFitCenter must be called before createTextureView to take effect.
 * setVideoSize and release forward to the texture view and do nothing beyond logging before one
 * exists.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.beehive.utils.LogUtils;

public class YoukuContainerView extends FrameLayout {

    public static final String MODE_CONTAIN = "contain";
    public static final String MODE_FILL = "fill";
    /**
     * The hash code in the tag tells instances apart in the logs.
     */
    private final String logTag = "[YoukuVideoPlayView]YoukuContainerView[" + this.hashCode() + "]";
    private String scaleMode = MODE_CONTAIN;   // 默认使用 contain 模式
    private Context context;
    int mLastHeight;
    int mLastWidth;

    private YoukuTextureView textureView;

    public YoukuContainerView(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public YoukuContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }


    private void initContext(Context context){
        this.context = context;
    }

    public void setCenterCropped() {
        scaleMode = MODE_FILL;
        LogUtils.debug(logTag, "setCenterCropped, mMode=" + scaleMode);
    }
    public void setAutoFitCenter() {
        scaleMode = MODE_CONTAIN;
        LogUtils.debug(logTag, "setAutoFitCenter, mMode=" + scaleMode);
    }

    public void setVideoSize(int width, int height) {
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }

        LogUtils.debug(logTag, "setVideoSize, width=" + width + ", height=" + height);
    }

    public void release() {
        LogUtils.debug(logTag, "release, call YoukuTextureView.releaseSurface");
        if (textureView != null) {
            textureView.releaseSurface();
        }
    }

    public TextureView createTextureView(YoukuVideoPlayView yklVideoPlayView) {

        LogUtils.warn(logTag, "createTextureView");
        // The reuse path does not reapply the scale mode or the player view; the existing child
        // keeps the ones it was given when it was created.
        if(this.getChildCount() > 0) {
            View view = this.getChildAt(0);
            if(view != null && view instanceof YoukuTextureView) {
                LogUtils.warn(logTag, "createTextureView, already Existed, just return it!");
                textureView = (YoukuTextureView)view;
                return textureView;
            }
        }
        textureView = new YoukuTextureView(this.context);
        textureView.setRendMode(scaleMode);
        textureView.setPlayerView(yklVideoPlayView);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        addView(textureView, layoutParams);
        return textureView;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this container's own size. measureChildren then measures each child
        // again against the container's specs, so the texture view's MeasureHelper result, which
        // in fill mode can be larger than the container, becomes the child's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LogUtils.debug(logTag, "onMeasure, dimension=" + MeasureSpec.getSize(widthMeasureSpec) + "x" + MeasureSpec.getSize(heightMeasureSpec));

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public TextureView getTextureView(){
        return textureView;
    }

}
