package com.alibaba.ariver.commonability.map.app.marker;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

/**
 * The base of a marker's drawn style (its label bubble): bound to the page's data, measured, then drawn into one
 * bitmap that is handed to the callback.
 */
abstract class MarkerStyle {
    protected final H5MapContainer mMapContainer;
    protected int mMeasuredWidth;
    protected int mMeasuredHeight;

    MarkerStyle(H5MapContainer container) {
        mMapContainer = container;
    }

    /** The map's context; null when the style has no map. */
    Context getContext() {
        return mMapContainer != null ? mMapContainer.getContext() : null;
    }

    abstract MarkerStyle bindData(JSONObject data);

    /** Sets the measured size; false when the style can't be measured. */
    abstract boolean measure();

    abstract void getBitmapImpl(Callback callback);

    /** Measures the style and draws it; a style that can't be measured, or measures empty, answers no bitmap. */
    void getBitmap(Callback callback) {
        if (!measure() || mMeasuredWidth <= 0 || mMeasuredHeight <= 0) {
            callback.call(null, -1);
            return;
        }
        getBitmapImpl(callback);
    }

    /** Told the drawn bitmap, with 0 when it was drawn. */
    interface Callback {
        void call(Bitmap bitmap, int code);
    }
}
