// Stand-in for WindVane's pull-to-refresh UC web view (android.taobao.windvane.extra.uc.WVPTRUCWebView): the engine
// view with the UC core's scroll hooks, which here go to the platform view's.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.util.AttributeSet;

public class WVPTRUCWebView extends WVUCWebView {
    public WVPTRUCWebView(Context context) {
        super(context);
    }

    public WVPTRUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVPTRUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The core's scroll report. */
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /** The core's over-scroll; the platform view's. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /** The core's touch dispatch; the platform view's. */
    public boolean coreDispatchTouchEvent(android.view.MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
