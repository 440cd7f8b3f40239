/*
 * Detects a double tap on a LinearLayout: two ACTION_DOWN events less than 1000 ms apart call the
 * registered OnDoubleClickListener. Every event is still passed to LinearLayout's own handling,
 * and its result is returned.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class TabLayout extends LinearLayout {
    public OnDoubleClickListener doubleClickListener;
    /**
     * Zero means there is no pending first tap.
     */
    public long firstClickTime = 0;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (firstClickTime == 0) {
                firstClickTime = System.currentTimeMillis();
            } else {
                // 点击两次计算点击的时间
                long secondClickTime = System.currentTimeMillis();
                // Example: downs at 5000 and 5600 ms differ by 600, so the listener fires and the
                // state resets to 0. A second down at 6500 differs by 1500 and becomes the new
                // first tap instead.
                if (secondClickTime - firstClickTime < 1000) {
                    if (doubleClickListener != null) {
                        doubleClickListener.onDoubleClick(TabLayout.this);
                    }

                    firstClickTime = 0;
                    Log.e("ClickTime -checkTime: ", String.valueOf(0L));
                } else {
                    firstClickTime = secondClickTime;
                }
            }
            Log.e("ClickTime:  ", String.valueOf(firstClickTime));
        }
        return super.onTouchEvent(event);
    }

    /**
     * 双击接口
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /**
     * 设置双击事件接口
     */
    public void setOnDoubleClickListener(OnDoubleClickListener v) {
        doubleClickListener = v;
    }
}
