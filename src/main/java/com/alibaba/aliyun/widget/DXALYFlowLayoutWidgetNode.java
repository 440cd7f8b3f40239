/*
 * Lays out child nodes left to right, wrapping onto new rows, with caps on how many children and
 * rows are placed. Measuring stores each child's position in a Rect in childRects and sizes the
 * node to the placed content; p then lays each child at its stored Rect. Measuring must therefore
 * run first and fill childRects for every index p reads. Spacing and limits come from int
 * attributes whose defaults match the field initialisers, and onClone copies them.
 */
package com.alibaba.aliyun.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DXALYFlowLayoutWidgetNode extends DXLayout {

    /**
     * Attribute keys matched in onSetIntAttribute and getDefaultValueForIntAttr.
     */
    public static final long DXALYFLOWLAYOUT_LIMIT_NUM = -1444897432057275689L;
    public static final long DXALYFLOWLAYOUT_LINE_NUM = 4399701397218079839L;
    public static final long DXALYFLOWLAYOUT_LINE_SPACE = 6112989583353015325L;
    public static final long DXALYFLOWLAYOUT_MAX_WIDTH = -2627898253116506674L;
    public static final long DXALYFLOWLAYOUT_COLUMN_SPACE = -1717036638562641147L;
    public static final long DXALYFLOWLAYOUT_ALYFLOWLAYOUT = 7272002211687825161L;

    /**
     * limitNum caps how many children are placed and lineNum caps the rows. lineSpace and
     * columnSpace are the gaps between rows and between items, and maxWidth is the wrap width,
     * which each measure replaces.
     */
    public int limitNum = 10;
    public int lineNum = 2;
    public int lineSpace = 10;
    public int maxWidth = 500;
    public int columnSpace = 10;
    /**
     * Holds one Rect per child, filled during measuring and read during layout.
     */
    public List<Rect> childRects = new ArrayList<>();

    /**
     * Row wrapping example: a 300px width spec makes maxWidth 450. Three 200px children with
     * columnSpace 10 place the first at x 0–200 and the second at 210–410. The third wraps because
     * 420 + 200 > 450, going to a new row at y = row height + lineSpace. With lineNum 1 the third
     * is dropped instead.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void r(int widthMeasureSpec, int heightMeasureSpec) {
        // Rects are recreated for every child, including those past limitNum or the row cap, so
        // unplaced children keep an empty 0,0,0,0 Rect.
        childRects.clear();
        for (int i = 0; i < getVirtualChildCount(); i++) {
            childRects.add(new Rect());
        }

        // 宽度上限取父容器宽度的1.5倍
        maxWidth = (int) (DXWidgetNode.DXMeasureSpec.getSize(widthMeasureSpec) * 1.5);
        int x = 0, y = 0, maxLineHeight = 0;
        int totalWidth = 0;
        int lineCount = 1;

        for (int i = 0; i < getVirtualChildCount(); i++) {
            if (i + 1 > limitNum) {
                break;
            }
            DXWidgetNode child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec,0,heightMeasureSpec, 0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            if (x + w > maxWidth) {
                lineCount++;
                if (lineCount > lineNum) {
                    break;
                }
                // 换行
                x = 0;
                y += maxLineHeight + lineSpace;
                maxLineHeight = 0;
            }

            Rect rect = childRects.get(i);
            rect.set(x, y, x + w, y + h);
            x += w + columnSpace;
            maxLineHeight = Math.max(maxLineHeight, h);
            // x already includes the trailing columnSpace, so the measured width exceeds the last
            // item's right edge by that gap.
            totalWidth = Math.max(totalWidth, x);
        }

        // Height is the top of the last row plus its tallest child.
        setMeasuredDimension(totalWidth, y + maxLineHeight);
    }

    @Override
    public void p(boolean changed, int left, int top, int right, int bottom) {
        // Lays out the first min(childCount, limitNum) children; those dropped by the row cap
        // still hold an empty Rect and get zero size.
        for (int i = 0; i < Math.min(getVirtualChildCount(), limitNum); i++) {
            Rect rect = childRects.get(i);
            DXWidgetNode child = getChildAt(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }


    @Override
    public View onCreateView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALYFlowLayoutWidgetNode();
    }

    @Override
    public void n(Context context, View view, long l) {
        super.n(context, view, l);
    }

    @Override
    public void s(Context context, View view) {
        super.s(context, view);
    }

    /**
     * Copies the five layout settings; childRects is not copied and is rebuilt by the next
     * measure.
     */
    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean deep) {
        if (oldWidgetNode != null && oldWidgetNode instanceof DXALYFlowLayoutWidgetNode) {
            super.onClone(oldWidgetNode, deep);
            DXALYFlowLayoutWidgetNode oldflw = (DXALYFlowLayoutWidgetNode) oldWidgetNode;
            this.limitNum = oldflw.limitNum;
            this.lineNum = oldflw.lineNum;
            this.lineSpace = oldflw.lineSpace;
            this.maxWidth = oldflw.maxWidth;
            this.columnSpace = oldflw.columnSpace;
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {

        if (key == DXALYFLOWLAYOUT_COLUMN_SPACE) {
            return 10;
        }

        if (key == DXALYFLOWLAYOUT_LIMIT_NUM) {
            return 10;
        }

        if (key == DXALYFLOWLAYOUT_LINE_NUM) {
            return 2;
        }

        if (key == DXALYFLOWLAYOUT_LINE_SPACE) {
            return 10;
        }

        if (key == DXALYFLOWLAYOUT_MAX_WIDTH) {
            return 500;
        }

        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALYFLOWLAYOUT_COLUMN_SPACE) {
            this.columnSpace = value;
        } else if (key == DXALYFLOWLAYOUT_LIMIT_NUM) {
            this.limitNum = value;
        } else if (key == DXALYFLOWLAYOUT_LINE_NUM) {
            this.lineNum = value;
        } else if (key == DXALYFLOWLAYOUT_LINE_SPACE) {
            this.lineSpace = value;
        } else if (key == DXALYFLOWLAYOUT_MAX_WIDTH) {
            this.maxWidth = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object o) {
            return new DXALYFlowLayoutWidgetNode();
        }
    }
}
