// Stand-in for the image editor's touch hook (com.taobao.android.pissarro.view.feature.TouchEventCallback).
package com.taobao.android.pissarro.view.feature;

import android.view.MotionEvent;

public interface TouchEventCallback {
    void beforeOnTouchEvent(MotionEvent event);

    void afterOnTouchEvent(MotionEvent event);
}
