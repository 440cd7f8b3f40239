// Stand-in for the posture picker's snapping carousel (com.taobao.android.pissarro.discretescrollview.DiscreteScrollView):
// a horizontal RecyclerView that snaps one item to the centre and reports the centred item.
package com.taobao.android.pissarro.discretescrollview;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener {
        void onCurrentItemChanged(ViewHolder viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> listeners = new ArrayList<>();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private ScaleTransformer transformer;
    private int current = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                applyTransform();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyCurrent();
                }
            }
        });
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        listeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Empty in this stub, so the setting is ignored, while the library view uses it to let one
     * fling move past more than one item.
     */
    public void setSlideOnFling(boolean slideOnFling) {
    }

    /**
     * Also empty here: the library view times its snap animation with this value, but this stub
     * snaps at LinearSnapHelper's own speed.
     */
    public void setItemTransitionTimeMillis(int millis) {
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    private void applyTransform() {
        if (transformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float fraction = getWidth() == 0 ? 0 : Math.min(1f, Math.abs(childCenter - center) / center);
            transformer.transformItem(child, fraction);
        }
    }

    private void notifyCurrent() {
        View snap = snapHelper.findSnapView(getLayoutManager());
        if (snap == null) {
            return;
        }
        int position = getChildAdapterPosition(snap);
        if (position != current) {
            current = position;
            for (OnItemChangedListener l : new ArrayList<>(listeners)) {
                l.onCurrentItemChanged(getChildViewHolder(snap), position);
            }
        }
    }
}
