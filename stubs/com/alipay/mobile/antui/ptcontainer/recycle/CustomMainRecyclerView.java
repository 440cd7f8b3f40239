// Stand-in for the UI kit's main (outer) recycler view: a RecyclerView that tells its listeners when it is laid out.
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomMainRecyclerView extends RecyclerView {
    private final List<OnRecyclerViewLayoutChangedListener> layoutListeners = new CopyOnWriteArrayList<>();

    public interface OnRecyclerViewLayoutChangedListener {
        void onLayoutChanged(int left, int top, int right, int bottom);
    }

    public CustomMainRecyclerView(Context context) {
        super(context);
    }

    public CustomMainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRecyclerViewLayoutChangedListener(OnRecyclerViewLayoutChangedListener listener) {
        if (listener != null && !layoutListeners.contains(listener)) {
            layoutListeners.add(listener);
        }
    }

    public void removeOnRecyclerViewLayoutChangedListener(OnRecyclerViewLayoutChangedListener listener) {
        layoutListeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            for (OnRecyclerViewLayoutChangedListener listener : layoutListeners) {
                listener.onLayoutChanged(l, t, r, b);
            }
        }
    }
}
