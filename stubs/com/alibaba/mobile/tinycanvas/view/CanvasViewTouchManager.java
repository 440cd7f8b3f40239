// Stand-in for the canvas SDK's touch manager: binds a canvas view's touches to the given listener and unbinds them.
package com.alibaba.mobile.tinycanvas.view;

import android.view.View;

public class CanvasViewTouchManager {
    private static final CanvasViewTouchManager INSTANCE = new CanvasViewTouchManager();

    public static CanvasViewTouchManager getInstance() {
        return INSTANCE;
    }

    public boolean bindTouchEvent(View view, View.OnTouchListener listener, boolean cube) {
        if (view == null) {
            return false;
        }
        view.setOnTouchListener(listener);
        return true;
    }

    public void unbindTouchEvent(View view) {
        if (view != null) {
            view.setOnTouchListener(null);
        }
    }
}
