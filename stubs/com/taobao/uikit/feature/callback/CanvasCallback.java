// Stand-in for the UI kit's feature hook contract CanvasCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDraw(Canvas canvas);
    void afterDraw(Canvas canvas);
    void beforeDispatchDraw(Canvas canvas);
    void afterDispatchDraw(Canvas canvas);
    void beforeOnDraw(Canvas canvas);
    void afterOnDraw(Canvas canvas);
}
