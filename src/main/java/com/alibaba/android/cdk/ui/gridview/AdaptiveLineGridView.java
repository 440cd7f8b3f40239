/*
 * Grid view that grows to show all rows when its height is wrap_content, using the same measuring
 * rule as AdaptiveGridView, and draws lattice lines over its children. dispatchDraw draws the
 * children first and infers the column count from the first child's width. It then strokes right
 * and bottom edges for each cell depending on its row. Last, it adds right edges for the empty
 * slots of a partial last row.
 */
package com.alibaba.android.cdk.ui.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.alibaba.android.cdk.ui.ResourceIds;

/**
 * Expanding GridView that draws lattice lines between its cells.
 */
public class AdaptiveLineGridView extends GridView{
    public AdaptiveLineGridView(Context context) {
        super(context);
    }
    public AdaptiveLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AdaptiveLineGridView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if(getLayoutParams().height == LayoutParams.WRAP_CONTENT)
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View localView = getChildAt(0);
        if (localView == null)
            return;
        // Column count assumes equal cell widths with no spacing; for example, a 300 px grid of
        // 100 px cells gives 3.
        int column = getWidth() / localView.getWidth();
        int childCount = getChildCount();
        Paint localPaint;
        localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(getContext().getResources().getColor(ResourceIds.Color2.latticeLine));
        // With 7 cells in 3 columns, indexes 0 and 1 get right and bottom lines and index 2 only a
        // bottom line. Indexes 3 to 5 get a right line, and 6, the lone cell of the last row, also
        // gets a right line.
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            if ((index+1)%column==0 && index<column) {//第一横排且是column的倍数
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),//下
                        cellView.getRight(), cellView.getBottom(), localPaint);
            } else if ((index + 1) > (childCount - childCount%column)) {//最后一行
                canvas.drawLine(cellView.getRight(), cellView.getTop(),//右
                        cellView.getRight(), cellView.getBottom(), localPaint);
            }else if(index<column){//第一横排
                canvas.drawLine(cellView.getRight(), cellView.getTop(),//右
                        cellView.getRight(), cellView.getBottom(), localPaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),//下
                        cellView.getRight(), cellView.getBottom(), localPaint);
            }else{
                canvas.drawLine(cellView.getRight(), cellView.getTop(),//右
                        cellView.getRight(), cellView.getBottom(), localPaint);
            }
        }
        // For 7 cells in 3 columns this draws two vertical lines one cell width apart, starting at
        // the last cell's right edge, which closes the two empty slots.
        if (childCount % column != 0) {
            for (int j = 0; j < (column - childCount%column); j++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight() + lastView.getWidth()*j, lastView.getTop(),//右
                        lastView.getRight() + lastView.getWidth()*j, lastView.getBottom(), localPaint);
            }
        }
    }
}
