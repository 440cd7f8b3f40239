/*
 * Lays out views supplied by a nested Adapter in left-to-right rows that wrap at the available
 * width. rebuildViews creates and binds one child per adapter position and keeps one Rect per
 * child. onMeasure fills those Rects row by row and onLayout only applies them, so the Rect list
 * must match the children in length and order. Adapter notifications travel through
 * AdapterDataObservable to an AdapterDataObserver bound to this view, which rebuilds everything on
 * notifyChanged or rebinds one child on notifyItemChanged. setAdapter or attaching to a window
 * registers the observer, and detaching removes it.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.database.Observable;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选列表
 */

public class DomainMoreFilterView extends ViewGroup {
    /**
     * Must be set before rebuildViews runs, because rebuildViews and the observer callbacks read
     * it without a null check.
     */
    public Adapter adapter;
    /**
     * Holds one Rect per child at the same index; onMeasure writes them and onLayout reads them.
     */
    public List<Rect> rects = new ArrayList<>();
    private AdapterDataObserver observer;

    public DomainMoreFilterView(Context context) {
        this(context, null);
    }

    public DomainMoreFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomainMoreFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context.obtainStyledAttributes(attrs, R.styleable.DomainMoreFilterView).recycle();
    }

    public static void onDataSetChanged(DomainMoreFilterView view) {
        view.rebuildViews();
    }

    /**
     * Drops all children and their Rects, then asks the adapter for a fresh view for each
     * position, binds it and adds it with an empty Rect. This keeps child i paired with
     * rects.get(i). Each rebuild calls getView again for every position.
     */
    public final void rebuildViews() {
        removeAllViews();
        rects.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, DomainMoreFilterView.this);
            adapter.onBindData(view, i);
            addView(view);
            rects.add(new Rect());
        }
        requestLayout();
    }

    public static void onDataItemChanged(DomainMoreFilterView view, int position) {
        view.rebindItem(position);
    }

    /**
     * Rebinds the existing child in place without adding or removing views, so the Rects need no
     * change. A position outside the child range makes getChildAt return null, and that null is
     * handed to onBindData.
     */
    public final void rebindItem(int position) {
        View view = getChildAt(position);
        adapter.onBindData(view, position);
    }

    @Override
    public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        for (int index = 0; index < getChildCount(); index++) {
            Rect rect = rects.get(index);
            View view = getChildAt(index);
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int cursorRow = 0,
                cursorColum = 0,
                maxItemHeight = 0,
                edgeWidth = 0;
        int width, height;
        edgeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // every item is at least a quarter of the available width less 60px
        int minWidth = (edgeWidth - 60) / 4;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setMinimumWidth(minWidth);
            // measure child first
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            // An item that would cross the right edge starts a new row, 12px below the tallest
            // item of the row above. The first item of a row is placed even if it alone is wider
            // than the available width.
            if (cursorColum + width > edgeWidth) {
                cursorRow += maxItemHeight + 12;
                cursorColum = 0;
                maxItemHeight = 0;
            }
            Rect rect = rects.get(i);
            rect.set(cursorColum, cursorRow, cursorColum + width, cursorRow + height);
            cursorColum += (width + 12);
            maxItemHeight = Math.max(maxItemHeight, height);
            // Taken after the gap is added, so the reported width includes a trailing 12px; three
            // 300px items give 936, not 924.
            maxWidth = Math.max(maxWidth, cursorColum);
        }
        // Height is the top of the last row plus its tallest item; with no children both
        // dimensions are 0.
        setMeasuredDimension(maxWidth, cursorRow + maxItemHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when no observer exists, so attaching after setAdapter doesn't add a
        // second observer.
        if (adapter != null && observer == null) {
            observer = new AdapterDataObserver();
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // observer is non-null only while registered, and registration needs an adapter, so this
        // check also guards the adapter access.
        if (observer != null) {
            adapter.observable.unregisterObserver(observer);
            observer = null;
        }
    }

    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            if (observer != null) {
                this.adapter.observable.unregisterObserver(observer);
            }
            this.adapter = adapter;
            rebuildViews();
            // The observer on the previous adapter is removed first. A null adapter is ignored
            // and leaves the current one in place.
            observer = new AdapterDataObserver();
            // A fresh observer is registered whether or not the view is attached;
            // onDetachedFromWindow removes it later.
            this.adapter.registerDataSetObserver(observer);
            requestLayout();
        }
    }

    public static abstract class Adapter {
        public final Context context;
        /**
         * Each adapter owns its own observable, so an observer registered on one adapter hears no
         * other adapter's notifications.
         */
        public final AdapterDataObservable observable = new AdapterDataObservable();

        public Adapter(Context context) {
            this.context = context;
        }

        public abstract int getCount();

        public int getItemType(int position) {
            return 1;
        }

        public abstract View getView(int index, ViewGroup parent);

        public abstract void onBindData(View view, int position);

        public void notifyItemChanged(int position) {
            observable.dispatchItemChanged(position);
        }

        public void notifyChanged() {
            observable.dispatchChanged();
        }

        public void registerDataSetObserver(AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }

    }

    public static class AdapterDataObservable extends Observable<AdapterDataObserver> {
        public void dispatchChanged() {
            // Walks backward so that an observer which unregisters itself during its callback
            // doesn't shift the ones still to be visited.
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

    /**
     * An inner class, so each instance is tied to the view that created it; onChanged leads to
     * rebuildViews and onItemChanged to rebindItem.
     */
    public class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            onDataSetChanged(DomainMoreFilterView.this);
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // Only requests a new layout; the children and their Rects stay as they are.
            requestLayout();
        }

        public void onItemChanged(int position) {
            onDataItemChanged(DomainMoreFilterView.this, position);
        }
    }
}
