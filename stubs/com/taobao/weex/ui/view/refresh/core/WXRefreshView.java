package com.taobao.weex.ui.view.refresh.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for the Weex framework's refresh header view (com.taobao.weex.ui.view.refresh.core.WXRefreshView):
 * a plain frame; the members that the app's header overrides do nothing here.
 */
public class WXRefreshView extends FrameLayout {
    public WXRefreshView(Context context) {
        super(context);
    }

    public WXRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentGravity(int gravity) {
    }

    public void setRefreshView(View view) {
    }

    public void setProgressBgColor(int color) {
    }

    public void setProgressColor(int color) {
    }

    public void setProgressRotation(float rotation) {
    }

    public void setStartEndTrim(float start, float end) {
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}
