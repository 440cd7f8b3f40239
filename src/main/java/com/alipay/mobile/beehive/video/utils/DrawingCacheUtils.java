package com.alipay.mobile.beehive.video.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Wrappers around the deprecated View drawing-cache calls. A null view is a no-op.
 */
public class DrawingCacheUtils {

    /**
     * View 设置drawing cache enabled
     *
     * @param view
     * @param enabled
     */
    @SuppressWarnings("deprecation")
    public static void setDrawingCacheEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setDrawingCacheEnabled(enabled);
        }
    }

    /**
     * View 设置drawing cache背景色
     *
     * @param view
     * @param color
     */
    @SuppressWarnings("deprecation")
    public static void setDrawingCacheBackgroundColor(View view, int color) {
        if (view != null) {
            view.setDrawingCacheBackgroundColor(color);
        }
    }

    /**
     * 获取视图的cache bitmap
     *
     * @param view
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getDrawingCache(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            // Returns null for a null view. The view itself may also return null when its cache
            // cannot be built.
            bitmap = view.getDrawingCache();
        }
        return bitmap;
    }

    /**
     * 销毁drawing cache
     *
     * @param view
     */
    @SuppressWarnings("deprecation")
    public static void destroyDrawingCache(View view) {
        if (view != null) {
            view.destroyDrawingCache();
        }
    }
}
