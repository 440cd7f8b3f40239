/*
 * Lets the renderer web view act as a child in Android nested scrolling, so a parent can consume
 * vertical drags. coreDispatchTouchEvent offers each move to the parent both before and after the
 * web core sees it. It tracks the parent's window shift in nestedOffsetY so touch coordinates stay
 * consistent. The NestedScrollingChild methods all delegate to one NestedScrollingChildHelper.
 */
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;

import com.alibaba.ariver.app.api.Page;
import com.uc.webview.export.extension.UCExtension;

public class WVNestedScrollingWebView extends WMLTRWebView implements NestedScrollingChild {

    /**
     * Out-parameters reused for every nested dispatch: the offset in the window and the distance
     * the parent consumed, with index 1 being vertical.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    public int lastY;
    /**
     * Total vertical window shift caused by the parent during the current gesture; it is reset on
     * each ACTION_DOWN.
     */
    public int nestedOffsetY;
    private NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

    public WVNestedScrollingWebView(Context context, Page page) {
        super(context, page);
        // Enabled here so that startNestedScroll can reach a parent; the helper refuses to start
        // while it is disabled.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean coreDispatchTouchEvent(MotionEvent ev) {
        boolean returnValue;
        UCExtension extension = getUCExtension();
        if (null != extension) {
            // When the web core asks to ignore touches, parents are told not to intercept, so the
            // web content keeps the gesture.
            if (extension.ignoreTouchEvent()) {
                requestDisallowInterceptTouchEvent(true);
            } else {
                requestDisallowInterceptTouchEvent(false);
            }
        }

        // A copy is shifted, so the event passed in is not altered.
        MotionEvent event = MotionEvent.obtain(ev);//复制一份用于修改
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        // y is read before the offset is applied, so lastY tracks raw positions.
        int y = (int) event.getY();//获取Action手指Y坐标
        event.offsetLocation(0, nestedOffsetY);//滚动距离 修正
        Log.d("NestedScrollWebView", "coreDispatchTouchEvent: " + nestedOffsetY + " " + lastY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.coreDispatchTouchEvent(event);
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: lastY 100 and y 90 give deltaY 10. If the parent consumes 4 and the
                // window moves by -4, deltaY becomes 6, lastY becomes 94 and nestedOffsetY drops
                // by 4.
                int deltaY = lastY - y;
                lastY = y;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    //parent尝试消费滚动事件，scrollConsumed存储消费了的距离，scrollOffset保存窗口偏移
                    deltaY -= scrollConsumed[1];
                    //这里则设置lastY为相对于scrollOffset的偏移值（事件修正)
                    lastY = y - scrollOffset[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    //存储偏移量
                    nestedOffsetY += scrollOffset[1];
                }

                returnValue = super.coreDispatchTouchEvent(event);

                //再次尝试将滚动计算(scrollOffset)返回parent
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            // Ends the nested scroll on release or cancel, so the parent stops tracking the
            // gesture.
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.coreDispatchTouchEvent(event);
                stopNestedScroll();
                break;
            // Other actions, such as extra pointers, are passed to the web core but not
            // dispatched for nesting.
            default:
                returnValue = super.coreDispatchTouchEvent(event);
        }

        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
