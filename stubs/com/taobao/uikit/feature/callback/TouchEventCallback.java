// Stand-in for the UI kit's feature hook contract TouchEventCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

public interface TouchEventCallback {
    void beforeOnTouchEvent(MotionEvent event);
    void afterOnTouchEvent(MotionEvent event);
    void beforeDispatchTouchEvent(MotionEvent event);
    void afterDispatchTouchEvent(MotionEvent event);
}
