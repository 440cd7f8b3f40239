// Stand-in for the image editor's GPU image view with features (com.taobao.android.pissarro.view.FeatureGPUImageView):
// a GPUImageView that carries the mosaic and graffiti features, passes them its draw, touch, bitmap and lifecycle
// events, and holds the sticker views as children.
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.pissarro.view.feature.BitmapCallback;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.Feature2;
import com.taobao.android.pissarro.view.feature.LifecycleCallback;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FeatureGPUImageView extends GPUImageView {
    public enum Mode { NONE, MOSAIC, GRAFFITI }

    public interface OnFeatureTouchListener {
        void onFeatureTouch(MotionEvent event);
    }

    private final List<Feature2<FeatureGPUImageView>> features = new ArrayList<>();
    private Mode mode = Mode.NONE;
    private OnFeatureTouchListener onFeatureTouchListener;
    private final AttributeSet attrs;
    private Bitmap bitmap;

    public FeatureGPUImageView(Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setWillNotDraw(false);
    }

    public void addFeature(Feature2<FeatureGPUImageView> feature) {
        if (feature == null || features.contains(feature)) {
            return;
        }
        feature.setHost(this);
        feature.constructor(getContext(), attrs, 0);
        features.add(feature);
    }

    public MosaicFeature getMosaicFeature() {
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof MosaicFeature) {
                return (MosaicFeature) f;
            }
        }
        return null;
    }

    public GraffitiFeature getGraffitiFeature() {
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof GraffitiFeature) {
                return (GraffitiFeature) f;
            }
        }
        return null;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.NONE : mode;
    }

    public void setOnFeatureTouchListener(OnFeatureTouchListener listener) {
        this.onFeatureTouchListener = listener;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        super.setImage(bitmap);
        this.bitmap = bitmap;
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof BitmapCallback) {
                ((BitmapCallback) f).afterSetBitmap(bitmap);
            }
        }
    }

    /** The picture last set on the view. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDispatchDraw(canvas);
            }
        }
        super.dispatchDraw(canvas);
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE) {
            return super.onTouchEvent(event);
        }
        if (onFeatureTouchListener != null) {
            onFeatureTouchListener.onFeatureTouch(event);
        }
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof TouchEventCallback) {
                ((TouchEventCallback) f).beforeOnTouchEvent(event);
            }
        }
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof TouchEventCallback) {
                ((TouchEventCallback) f).afterOnTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof LifecycleCallback) {
                ((LifecycleCallback) f).onAttachedToWindow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Feature2<FeatureGPUImageView> f : features) {
            if (f instanceof LifecycleCallback) {
                ((LifecycleCallback) f).onDetachedFromWindow();
            }
        }
        super.onDetachedFromWindow();
    }
}
