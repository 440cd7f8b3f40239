/*
 * A ViewPager whose paging can be turned off through the ScrollLockHandler calls. While locked it
 * neither intercepts nor handles touches, so child views keep the gesture. Both touch paths log
 * each action on KitKat and newer.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.alibaba.aliyun.windvane.ScrollLockHandler;

public class ViewpagerForWebviewBanner extends ViewPager implements ScrollLockHandler {

    private static final String TAG = "ViewpagerForBanner";
    /**
     * Being volatile, a change made on any thread is seen by the next touch event.
     */
    private volatile boolean lock;

    public ViewpagerForWebviewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // MotionEvent.actionToString only exists from API 19 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "onInterceptTouchEvent---" + MotionEvent.actionToString(event.getAction()));
        }

        // Stays false when locked, so children get the whole gesture.
        boolean intercepted = false;
        if (!lock) {
            try {
                intercepted = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                // 出现异常时不拦截
            }
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "onTouchEvent---" + MotionEvent.actionToString(event.getAction()));
        }
        // Returning false while locked declines the event, so it passes back up to the parent
        // views.
        return lock ? false : super.onTouchEvent(event);
    }

    @Override
    public void lockScrollEvent() {
        Log.i(TAG, "ViewpagerForBanner---lock");
        lock = true;
    }

    @Override
    public void releaseScrollEvent() {
        Log.i(TAG, "ViewpagerForBanner---release");
        lock = false;
    }
}
