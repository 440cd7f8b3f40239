// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only outside Maven Central): the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Enabled state, offsets, text size, colour and typeface of a chart part. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected float mYOffset = 5f;
    protected float mTextSize = 10f;
    protected int mTextColor = 0xFF000000;
    protected Typeface mTypeface;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setTextSize(float size) {
        mTextSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }
}
