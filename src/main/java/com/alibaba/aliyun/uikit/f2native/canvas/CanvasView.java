/*
 * F2 canvas view that also carries the container for the chart's press marker. Its constructor
 * initializes the canvas context, adds a hidden 180dp-tall FrameLayout as a child and stores it as
 * the view's tag. MultiLinesChartAdapter takes it from there, makes it visible and adds its marker
 * to it.
 */
package com.alibaba.aliyun.uikit.f2native.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.utils.ui.UiKitUtils;
import com.antgroup.antv.f2.F2CanvasView;

public class CanvasView extends F2CanvasView {

    public static final String TAG = "ui.F2CanvasView";

    public CanvasView(Context context) {
        this(context, null);
    }


    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.initCanvasContext();
        FrameLayout tooltipContainer = new FrameLayout(context);
        // Fills the parent in both directions, with LinearLayout params.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        new StringBuilder().append("CanvasView: canvasView.getLayoutParams().height = ").append(this.getLayoutParams().height);
        tooltipContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 180)));
        // Stays hidden until the adapter's first draw shows it.
        tooltipContainer.setVisibility(View.GONE);
        this.addView(tooltipContainer);
        // The tag is how the adapter finds this container.
        this.setTag(tooltipContainer);
        new StringBuilder().append("CanvasView: getTag(mMarkerTextView) : ").append(this.getTag());

    }


}
