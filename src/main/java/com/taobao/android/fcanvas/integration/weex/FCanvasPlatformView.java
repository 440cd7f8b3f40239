/*
 * Hosts an FCanvas rendering instance inside a platform view. The constructor first builds a
 * FrameLayout subclass that forwards size and visibility callbacks. It then reads the canvas id
 * from the creation params, creates the instance with a texture-mode configuration and adds its
 * canvas view to that container. Later, size changes resize the canvas and visibility changes
 * pause or resume it. getView hands out the container and dispose destroys the instance. When the
 * id is missing or creation fails, the container stays empty, instance stays null and the
 * callbacks do nothing.
 */
package com.taobao.android.fcanvas.integration.weex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.fcanvas.integration.FCanvas;
import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;
import com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider;

import io.unicorn.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * FCanvas 流程接入 PlatformView
 *
 */
public class FCanvasPlatformView implements PlatformView {

    /**
     * The canvas is configured at 1x1 before layout; the real size reaches it later through
     * resizeCanvas when the container's onSizeChanged fires.
     */
    public static final int DEFAULT_WIDTH = 1;
    public static final int DEFAULT_HEIGHT = 1;
    public static final String TAG = "FCanvasPlatformView";

    /**
     * Created on every construction, before the id check, so getView returns a view even when no
     * canvas exists.
     */
    public final InnerFrameLayout container;

    /**
     * Null when the id is missing or createInstance returns null; every use below checks for null
     * first.
     */
    public FCanvasInstance instance;
    public String canvasId;

    public FCanvasPlatformView(Context context, int viewId, HashMap<String, String> addRecordMap,
                               HashMap<String, Object> creationParams, HashSet<String> allowedFiles, ExternalAdapterImageProvider imageProvider) {

        // The callbacks read instance through getCanvasInstance each time instead of capturing it,
        // because the field is only assigned further down; a callback that arrives before
        // assignment sees null and is skipped.
        container = new InnerFrameLayout(context)
                .setOnSizeChangedListener(new OnSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int w, int h, int oldw, int oldh) {
                        if (getCanvasInstance(FCanvasPlatformView.this) != null) {
                            getCanvasInstance(FCanvasPlatformView.this).resizeCanvas(w, h, oldw, oldh);
                        }
                    }
                }).setOnVisibilityChangedListener(new OnVisibilityChangedListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (getCanvasInstance(FCanvasPlatformView.this) != null) {
                            // VISIBLE resumes and GONE or INVISIBLE pause; any other value is
                            // ignored. Android also delivers ancestor visibility changes here, so
                            // hiding a parent pauses the canvas too.
                            if (visibility == View.VISIBLE) {
                                getCanvasInstance(FCanvasPlatformView.this).resume();
                            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                                getCanvasInstance(FCanvasPlatformView.this).pause();
                            }
                        }
                    }
                });

        // The id comes from the "id" entry of creationParams; without it the constructor returns
        // early with instance left null.
        String id = getCanvasId(creationParams);
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "can not resolve canvas id...");
            return;
        }

        // The builder receives the screen density, or 1 when the context gives none. Canvas errors
        // are only logged and do not stop the view.
        FCanvasInstance.Configuration configuration = new FCanvasInstance.ConfigurationBuilder(DEFAULT_WIDTH, DEFAULT_HEIGHT, getDensity(context))
                .enableJSI(true)
                .enableLogging(true)
                .renderMode(FCanvasInstance.RenderMode.texture)
                .onCanvasErrorListener(new OnCanvasErrorListener() {
                    @Override
                    public void onCanvasError(String errorCode, String errorMessage) {
                        Log.e(TAG, String.format(Locale.CHINA, "[errorCode: %s, errorMessage: %s]", errorCode, errorMessage));
                    }
                }).build();

        // Each platform view builds its own FCanvas with the external image provider, then asks it
        // for an instance bound to this id.
        instance = new FCanvas.Builder()
                .withExternalImageProvider(imageProvider)
                .build().createInstance(context, id, "", configuration);

        // The canvas view is attached only on success, so a failed creation leaves an empty
        // container.
        if (instance != null) {
            container.addView(instance.getCanvasView());
        } else {
            Log.e(TAG, "create FCanvas instance failed");
        }
    }

    /**
     * Dereferences the argument directly, so passing null throws NullPointerException.
     */
    public static FCanvasInstance getCanvasInstance(FCanvasPlatformView view) {
        return view.instance;
    }

    public final float getDensity(Context context) {
        // Falls back to 1.0 when the context or its resources are null. Otherwise it returns the
        // display density, e.g. 2.0 on a 2x screen.
        return context == null || context.getResources() == null ? 1.f : context.getResources().getDisplayMetrics().density;
    }

    @Nullable
    public final String getCanvasId(Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            Object value = params.get("id");
            if (value == null) {
                return null;
            }
            return (value instanceof String) ? (String) value : value.toString();
        }

        return null;
    }

    @Override
    public void dispose() {
        if (instance != null) {
            instance.destroy();
        }
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Calls the FrameLayout implementation first and then at most one listener per event. The
     * setters return this so the constructor can chain them.
     */
    public static class InnerFrameLayout extends FrameLayout {
        public OnSizeChangedListener sizeChangedListener;
        public OnVisibilityChangedListener visibilityChangedListener;

        public InnerFrameLayout(@NonNull Context context) {
            super(context);
        }

        public InnerFrameLayout setOnSizeChangedListener(OnSizeChangedListener listener) {
            this.sizeChangedListener = listener;
            return this;
        }

        public InnerFrameLayout setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
            this.visibilityChangedListener = listener;
            return this;
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }

        @Override
        public void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);

            if (visibilityChangedListener != null) {
                visibilityChangedListener.onVisibilityChanged(visibility);
            }
        }
    }

    /**
     * Receives the new and previous width and height exactly as FrameLayout reports them.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Receives the visibility constant passed to onVisibilityChanged, which may belong to an
     * ancestor view.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

}
