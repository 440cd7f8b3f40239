// Stand-in for the carousel library's DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served by the
// registries): a RecyclerView that pages one item at a time and reports the item it settles on.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, @NonNull T currentHolder, @NonNull T newCurrent);
    }

    private final List<ScrollStateChangeListener> listeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(com.yarolegovich.discretescrollview.Orientation orientation) {
        ((LinearLayoutManager) getLayoutManager()).setOrientation(
                orientation == com.yarolegovich.discretescrollview.Orientation.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        listeners.add(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteScrollAdapter) {
            scrollToPosition(((InfiniteScrollAdapter) adapter).getClosestPosition(0));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View current = snapHelper.findSnapView(getLayoutManager());
        if (current == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(current);
        int position = getChildAdapterPosition(current);
        // This stub never calls onScroll, unlike the library's DiscreteScrollView, which reports
        // scroll progress to its listeners while items move; here listeners hear only
        // onScrollStart on dragging and onScrollEnd on idle.
        for (ScrollStateChangeListener listener : listeners) {
            if (state == SCROLL_STATE_IDLE) {
                listener.onScrollEnd(holder, position);
            } else if (state == SCROLL_STATE_DRAGGING) {
                listener.onScrollStart(holder, position);
            }
        }
    }
}
