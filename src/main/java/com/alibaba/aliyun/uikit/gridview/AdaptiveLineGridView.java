/*
 * Draws lattice lines over a grid that, like its wrap_content measuring, grows to the full height
 * of all rows. After the children draw, it works out the column count from the first child's
 * width. It then draws right and bottom edges per cell by row position, and right edges for the
 * empty cells after a partial last row.
 */
package com.alibaba.aliyun.uikit.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.aliyun.R;

public class AdaptiveLineGridView extends GridView {
    public AdaptiveLineGridView(Context context) {
        super(context);
    }

    public AdaptiveLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveLineGridView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same wrap_content expansion as the plain adaptive grid, so every row is laid out rather
        // than scrolled.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //获取第一个item
        View firstView = getChildAt(0);
        if (null == firstView) {
            return;
        }
        //获取每行列数 getViewWidth/FirstviewWidth
        int numColumns = getWidth() / firstView.getWidth();
        //获取item数量
        final int childCount = getChildCount();
        //绘制线条属性
        Paint paint = new Paint();
        // The stroke width is left at the default of zero, which Android draws as a one-pixel
        // hairline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.latticeLine));
        //画item线条
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int index = i + 1;
            // Only i == numColumns - 1 matches, so that cell gets a bottom line but no right line.
            if (index % numColumns == 0 && i < numColumns) { //第一行的最后一列
                canvas.drawLine(view.getLeft(), view.getBottom(),
                                view.getRight(), view.getBottom(), paint);
            } else if (index > childCount - (childCount % numColumns)) { // 最后一行
                canvas.drawLine(view.getRight(), view.getTop(),
                                view.getRight(), view.getBottom(), paint);
            } else if (i < numColumns) {
                canvas.drawLine(view.getRight(), view.getTop(),
                                view.getRight(), view.getBottom(), paint);
                canvas.drawLine(view.getLeft(), view.getBottom(),
                                view.getRight(), view.getBottom(), paint);
            } else {
                canvas.drawLine(view.getRight(), view.getTop(),
                                view.getRight(), view.getBottom(), paint);
            }

        }
        //获取余数
        int remainder = childCount % numColumns;
        //画出余数item之后空白格的右侧
        if (remainder != 0) {
            // With 7 children in 3 columns, remainder is 1, and this draws 2 vertical lines, at
            // the last child's right edge and one child width further.
            for (int i = 0; i < (numColumns - remainder); i++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight() + lastView.getWidth() * i, lastView.getTop(),
                                lastView.getRight() + lastView.getWidth() * i, lastView.getBottom(), paint);
            }
        }
    }
}
