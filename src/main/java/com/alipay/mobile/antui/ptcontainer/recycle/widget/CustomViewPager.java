/*
 * ViewPager that stops handling touches when its adapter holds one page or none. A single-page
 * pager then neither intercepts nor consumes swipes, so they stay with other views. With no
 * adapter set it behaves like a plain ViewPager.
 */
package com.alipay.mobile.antui.ptcontainer.recycle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        PagerAdapter adapter = getAdapter();
        if(adapter!=null && adapter.getCount()<=1){
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        PagerAdapter adapter = getAdapter();
        if(adapter!=null && adapter.getCount()<=1){
            return false;
        }
        return super.onTouchEvent(event);
    }
}
