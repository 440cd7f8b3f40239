/*
 * Grid view that, when its layout height is wrap_content, measures with a very large AT_MOST
 * height so every row is laid out at full size instead of scrolling; any other height spec passes
 * through unchanged.
 */
package com.alibaba.android.cdk.ui.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that expands to show all rows when its height is wrap_content.
 */
public class AdaptiveGridView extends GridView{
    public AdaptiveGridView(Context context) {
        super(context);
    }
    public AdaptiveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AdaptiveGridView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit into the remaining 30 size bits.
        if(getLayoutParams().height == LayoutParams.WRAP_CONTENT)
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
