/*
 * Setters that a loading header or footer implements so callers can change its labels, loading
 * drawable and typeface.
 */
package com.alibaba.aliyun.uikit.listview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout{
    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);

}
