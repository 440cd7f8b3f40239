// Stand-in for the image editor's draw hook (com.taobao.android.pissarro.view.feature.CanvasCallback).
package com.taobao.android.pissarro.view.feature;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
