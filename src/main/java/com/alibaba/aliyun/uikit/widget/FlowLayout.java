/*
 * A ViewGroup that places children left to right and wraps them onto new rows when the next child
 * would pass the available width. onMeasure computes each child's rectangle into childRects and
 * onLayout places children at those stored rectangles, so measurement must precede layout.
 * Children come from an Adapter: setAdapter builds them and registers an AdapterDataObserver on
 * the adapter's AdapterObservable, after which notifyChanged rebuilds every child and
 * notifyItemChanged rebinds one in place.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    public float itemGap;//子View之间的水平间距
    public float lineGap;//行间距

    /**
     * One Rect per child at the same index; written by onMeasure and read by onLayout.
     */
    public List<Rect> childRects = new ArrayList<>();
    public Adapter adapter;
    /**
     * The adapter holding dataObserver, kept so the next setAdapter call can unregister from it.
     */
    private Adapter observedAdapter;
    private AdapterDataObserver dataObserver;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        itemGap = a.getDimensionPixelSize(R.styleable.FlowLayout_itemGap, 20);
        lineGap = a.getDimensionPixelSize(R.styleable.FlowLayout_lineGap, 20);
        a.recycle();
    }


    public final void rebuildChildren() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each child is created by getView, then bound by onBindData before being added.
            View child = adapter.getView(i, this);
            adapter.onBindData(child, i);
            addView(child);
            childRects.add(new Rect());
        }
        requestLayout();
    }

    public final void rebindChild(int position){
        // Rebinds the existing view at that index; no view is recreated and no layout is requested
        // here.
        View child = getChildAt(position);
        adapter.onBindData(child, position);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Uses the Rect computed by the latest onMeasure pass.
            Rect rect = childRects.get(i);
            View child = getChildAt(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the spec is read, never its mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int currentLeft = 0;
        int currentTop = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wrap rule, e.g. width 300 and itemGap 20 with 120px children: the first sits at
            // 0–120, the second at 140–260, and the third would end at 400 > 300, so it starts a
            // new row at left 0.
            if (currentLeft + childWidth > widthSize) {
                currentLeft = 0;
                // The float gap is added, then the sum is truncated back to int by the compound
                // assignment.
                currentTop += (lineHeight + lineGap);
                lineHeight = 0;
            }
            Rect rect = childRects.get(i);
            rect.set(currentLeft, currentTop, currentLeft + childWidth, currentTop + childHeight);
            currentLeft += (childWidth + itemGap);
            lineHeight = Math.max(lineHeight, childHeight);
            // currentLeft already includes the trailing itemGap, so the measured width counts one
            // gap past the widest row's last child.
            maxWidth = Math.max(maxWidth, currentLeft);
        }
        // Height is the top of the last row plus its tallest child; with no children both
        // dimensions are 0.
        setMeasuredDimension(maxWidth, currentTop + lineHeight);

    }


    /**
     * A null adapter is ignored. Each call replaces the observer registered by the previous call.
     */
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            if (observedAdapter != null && dataObserver != null) {
                // Detaches from the previous adapter so its notifications no longer rebuild this
                // layout.
                observedAdapter.observable.unregisterObserver(dataObserver);
            }
            this.adapter = adapter;
            rebuildChildren();
            dataObserver = new AdapterDataObserver();
            observedAdapter = this.adapter;
            this.adapter.registerDataSetObserver(dataObserver);
            requestLayout();
        }
    }

    public void setItemGap(int dp) {
        this.itemGap = dp;
    }

    public void setLineGap(int dp) {
        lineGap = dp;
    }

    public static abstract class Adapter {

        /**
         * Each adapter owns its observable; notifyChanged and notifyItemChanged dispatch through
         * it to every registered observer.
         */
        public final AdapterObservable observable = new AdapterObservable();
        public final Context context;

        public Adapter(Context context) {
            this.context = context;
        }

        public void notifyChanged() {
            observable.dispatchChanged();
        }

        public void notifyItemChanged(int position) {
            observable.dispatchItemChanged(position);
        }

        public void registerDataSetObserver(AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }

        public abstract View getView(int position, ViewGroup viewGroup);

        public abstract int getCount();

        public abstract void onBindData(View view, int position);

        public int getItemType(int position) {
            // Returns 1 for every position unless a subclass overrides it.
            return 1;
        }
    }

    public class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A data-set change discards all children and rebuilds them from the adapter.
            FlowLayout.this.rebuildChildren();
        }

        public void onItemChanged(int position) {
            FlowLayout.this.rebindChild(position);
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            FlowLayout.this.requestLayout();
        }
    }

    public static class AdapterObservable extends Observable<AdapterDataObserver> {

        public void dispatchChanged() {
            // Iterates from the end, so an observer that unregisters during dispatch does not
            // shift the indices still to be visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchItemChanged(int position) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemChanged(position);
            }
        }

    }

}
