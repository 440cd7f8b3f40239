/*
 * ViewPager whose swiping can be switched off: while scrolling is disabled it neither intercepts
 * nor handles touch events, so swipes do not turn pages, while pages can still change through
 * code.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendViewPager extends ViewPager {
	private boolean isSrollable = true;//标示ViewPager是否支持滚动

	public ExtendViewPager(Context context) {
		super(context);
	}

	public ExtendViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置ViewPager是否支持滚动
	 */
	public void setSrollable(boolean isSrollable){
		this.isSrollable = isSrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSrollable) {
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isSrollable) {
			return super.onInterceptTouchEvent(event);
		}else{
			return false;
		}
	}

}
