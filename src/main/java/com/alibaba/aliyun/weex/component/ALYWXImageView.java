package com.alibaba.aliyun.weex.component;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.ImageDrawable;

import java.lang.ref.WeakReference;

/**
 * The view of the image element: the app's image view (animated pictures load through it), holding its element and
 * the corner radii its border gives.
 */
public class ALYWXImageView extends AliyunImageView {

    private WeakReference<WXComponent> component;
    private float[] borderRadius;

    public ALYWXImageView(Context context) {
        super(context);
    }

    public void holdComponent(WXComponent component) {
        this.component = new WeakReference<>(component);
    }

    public WXComponent getComponent() {
        return component == null ? null : component.get();
    }

    public void setBorderRadius(float[] borderRadius) {
        this.borderRadius = borderRadius;
    }

    public float[] getBorderRadius() {
        return borderRadius;
    }

    /** Shows the picture; a picture drawable takes the view's corner radii. */
    public void setImageDrawable(Drawable drawable, boolean isGif) {
        if (drawable instanceof ImageDrawable && borderRadius != null) {
            ((ImageDrawable) drawable).setCornerRadii(borderRadius);
        }
        setImageDrawable(drawable);
    }
}
