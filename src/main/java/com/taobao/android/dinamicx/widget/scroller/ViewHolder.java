/*
 * Wraps one inflated item view for the scroller adapter and offers id-based helpers that look up
 * child views once, cache them, and set text, colors, backgrounds, visibility or click listeners
 * on them. Every setter goes through getView, so the cache fills lazily on first use of each id.
 */
package com.taobao.android.dinamicx.widget.scroller;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.dinamicx.widget.DXScrollerLayout;

public class ViewHolder extends DXScrollerLayout.ScrollerAdapter.ItemViewHolder {
    /**
     * Child views keyed by view id; only getView fills this.
     */
    public SparseArray<View> views;
    public View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(View v) {
        return new ViewHolder(v);
    }

    public static ViewHolder create(Context context,int layoutId, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the view is not
        // attached here.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * convertView must be a ViewGroup or the cast throws; the second child is returned only when
     * there are exactly two children, otherwise null.
     */
    public View getSwipeView() {
        ViewGroup viewGroup = (ViewGroup) convertView;
        if (viewGroup.getChildCount() == 2) {
            return viewGroup.getChildAt(1);
        }
        return null;
    }

    public <T extends View> T getView(int viewId) {
        // An id stored with a null view also misses here, so ids absent from convertView are
        // searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        // Throws NullPointerException when the id is not in convertView, and ClassCastException
        // when that view is not a TextView.
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setText(int viewId, int strId) {
        TextView tv = getView(viewId);
        tv.setText(strId);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
    }

    public void setBgColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);

    }

    public void setBgResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);

    }


    public void setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
    }


    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
    }
}
