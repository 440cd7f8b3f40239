// Stand-in for the DinamicX engine's widget node: the hooks the app's nodes override (create, measure, layout, render,
// attributes, clone), the measured size, the child nodes and the render context.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.List;

public class DXWidgetNode implements IDXBuilderWidgetNode {
    /** The engine's measure specs: the platform's encoding. */
    public static class DXMeasureSpec {
        public static int getSize(int measureSpec) {
            return View.MeasureSpec.getSize(measureSpec);
        }

        public static int getMode(int measureSpec) {
            return View.MeasureSpec.getMode(measureSpec);
        }

        public static int makeMeasureSpec(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
    }

    private int left;
    private int top;
    private int right;
    private int bottom;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private DXRuntimeContext dxRuntimeContext;
    private int measuredWidth;
    private int measuredHeight;
    private final List<DXEvent> postedEvents = new ArrayList<>();

    @Override
    public DXWidgetNode build(Object args) {
        return new DXWidgetNode();
    }

    /** Copies the render context and size of the node cloned from. */
    public void onClone(DXWidgetNode oldWidgetNode, boolean deep) {
        if (oldWidgetNode != null) {
            this.dxRuntimeContext = oldWidgetNode.dxRuntimeContext;
            this.measuredWidth = oldWidgetNode.measuredWidth;
            this.measuredHeight = oldWidgetNode.measuredHeight;
        }
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    /** Measure: the default takes the sizes offered. */
    public void r(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Layout. */
    public void p(boolean changed, int left, int top, int right, int bottom) {
    }

    /** Render onto the view made by onCreateView. */
    public void s(Context context, View view) {
    }

    /** Bind the event with the given id to the view. */
    public void n(Context context, View view, long eventId) {
    }

    /** A list attribute. */
    public void u(long key, JSONArray value) {
    }

    /** A string attribute. */
    public void y(long key, String value) {
    }

    /** An object attribute. */
    public void x(long key, Object value) {
    }

    public void onSetIntAttribute(long key, int value) {
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    /** Measures a child within the parent's specs less the space already used. */
    public void measureChildWithMargins(DXWidgetNode child, int widthMeasureSpec, int widthUsed,
                                        int heightMeasureSpec, int heightUsed) {
        int width = Math.max(0, DXMeasureSpec.getSize(widthMeasureSpec) - widthUsed);
        int height = Math.max(0, DXMeasureSpec.getSize(heightMeasureSpec) - heightUsed);
        child.r(DXMeasureSpec.makeMeasureSpec(width, DXMeasureSpec.getMode(widthMeasureSpec)),
                DXMeasureSpec.makeMeasureSpec(height, DXMeasureSpec.getMode(heightMeasureSpec)));
    }

    /** Places the node and runs its layout hook. */
    public void layout(int l, int t, int r, int b) {
        boolean changed = l != left || t != top || r != right || b != bottom;
        left = l;
        top = t;
        right = r;
        bottom = b;
        p(changed, l, t, r, b);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public final void setMeasuredDimension(int width, int height) {
        this.measuredWidth = width;
        this.measuredHeight = height;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public DXRuntimeContext getDXRuntimeContext() {
        return dxRuntimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext dxRuntimeContext) {
        this.dxRuntimeContext = dxRuntimeContext;
    }

    public int getVirtualChildCount() {
        return children.size();
    }

    public DXWidgetNode getChildAt(int index) {
        return children.get(index);
    }

    public void addChild(DXWidgetNode child) {
        children.add(child);
    }

    /** The engine runs no template event chains: posted events are kept on the node. */
    public void postEvent(DXEvent event) {
        postedEvents.add(event);
    }

    public List<DXEvent> getPostedEvents() {
        return postedEvents;
    }

    private int layoutWidth, layoutHeight;

    /** The node's layout width and height (-1: fill the parent). */
    public void setLayoutWidth(int width) {
        layoutWidth = width;
    }

    public void setLayoutHeight(int height) {
        layoutHeight = height;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }
}
