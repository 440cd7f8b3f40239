/*
 * Coordinator layout that tracks an app bar's collapse state through an offset listener and uses
 * that state to decide touch interception. On attach it adopts its first child as the app bar when
 * that child is an AppBarLayout. The listener then keeps the state field current for
 * onInterceptTouchEvent to read.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听AppBarLayout的状态，处于折叠状态时按默认逻辑处理事件，
 * 否则拦截它的子view事件
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {
    public AppBarLayout appBarLayout;
    public AppBarStateChangeListener.State state;
    private AppBarStateChangeListener offsetListener;

    public CustomCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //获取第一个子view判断是否为AppLayout
        View view = getChildAt(0);
        // Only index 0 is checked, so an app bar at any other position is never found. Each
        // re-attach swaps in a fresh listener.
        if (view instanceof AppBarLayout) {
            setAppBarLayout((AppBarLayout) view);
        }
    }

    /**
     * Until the listener reports a state, state is null, which is not COLLAPSED. In that case
     * every touch is intercepted and children receive none.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //处于折叠状态时按父类逻辑处理，否则拦截子view事件
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    /**
     * Each call replaces the previously added listener; the current one writes the state field.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        if (this.appBarLayout != null && offsetListener != null) {
            this.appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        this.appBarLayout = appBarLayout;
        //增加监听根据监听的结果去修改state的状态
        offsetListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State newState, int verticalOffset) {
                state = newState;
            }
        };
        // A null argument fails here, after the field has already been overwritten.
        this.appBarLayout.addOnOffsetChangedListener(offsetListener);
    }


}
