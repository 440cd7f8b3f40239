/*
 * A ListView that measures itself tall enough to show every row rather than scrolling internally,
 * so it can sit inside a scrolling parent.
 */
package com.alibaba.aliyun.uikit.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListviewForScrollview extends ListView {

    public ListviewForScrollview(Context context) {
        super(context);
    }

    public ListviewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewForScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 当前ListView绘制到屏幕上的时候会调用onMesure方法，通过重写该方法自定义高宽。
     * onMeasure方法中的两个参数，widthMeasureSpec和heightMeasureSpec，
     * widthMeasureSpec表示宽度MeasureSpec，它里面包含了宽度的值和相对于父容器的模式
     * heightMeasureSpec表示高度MeasureSpec，它里面包含了高度的值和相对于父容器的模式
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode; AT_MOST with this bound lets ListView sum all row
        // heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height is replaced; the width keeps the parent's constraint.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
