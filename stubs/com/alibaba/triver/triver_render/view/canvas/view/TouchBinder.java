// Stand-in for the mini-app render kit's touch binder: binds a canvas view's touches to a listener and unbinds them.
package com.alibaba.triver.triver_render.view.canvas.view;

import android.view.View;

public class TouchBinder {
    private static final TouchBinder INSTANCE = new TouchBinder();

    public static TouchBinder getInstance() {
        return INSTANCE;
    }

    public boolean bindTouchEvent(View view, View.OnTouchListener listener) {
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
