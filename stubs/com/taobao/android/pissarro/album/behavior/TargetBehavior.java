// Stand-in for the image picker's sliding-panel behaviour (com.taobao.android.pissarro.album.behavior.TargetBehavior):
// keeps its view at an initial offset below the top; show() slides it up to the top, dismiss() back down, and the
// listener hears the offset.
package com.taobao.android.pissarro.album.behavior;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.View;

public class TargetBehavior extends CoordinatorLayout.Behavior<View> {
    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollToEnd();

        void onScrollToInit();
    }

    private final int targetInitOffset;
    private View child;
    private OnScrollListener listener;

    public TargetBehavior(Context context, int targetInitOffset) {
        this.targetInitOffset = targetInitOffset;
    }

    public int getTargetInitOffset() {
        return targetInitOffset;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        this.child = child;
        parent.onLayoutChild(child, layoutDirection);
        child.setTranslationY(targetInitOffset);
        return true;
    }

    public void show() {
        move(0);
        if (listener != null) {
            listener.onScrollToEnd();
        }
    }

    public void dismiss() {
        move(targetInitOffset);
        if (listener != null) {
            listener.onScrollToInit();
        }
    }

    private void move(int translation) {
        if (child != null) {
            child.setTranslationY(translation);
        }
        if (listener != null) {
            listener.onScroll(targetInitOffset * 2 - translation);
        }
    }
}
