// Stand-in for the UI kit's feature hook contract MeasureCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

public interface MeasureCallback {
    void beforeOnMeasure(int widthMeasureSpec, int heightMeasureSpec);
    void afterOnMeasure(int widthMeasureSpec, int heightMeasureSpec);
}
