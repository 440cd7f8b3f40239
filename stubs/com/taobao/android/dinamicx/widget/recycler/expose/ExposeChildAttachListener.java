// Stand-in for DinamicX's exposure child-attach listener (the stay-exposure engine is not in the tree):
// it keeps the cells attached to the list and the stay tags asked for; it reports nothing.
package com.taobao.android.dinamicx.widget.recycler.expose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeStayCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeViewVisibleCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class ExposeChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final Set<View> attached = new LinkedHashSet<>();
    public int stayTags;

    public ExposeChildAttachListener(RecyclerView recyclerView, IExposeStayCallback stayCallback,
            IExposeViewVisibleCallback visibleCallback, long delay) {
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        attached.add(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        attached.remove(view);
    }

    public void addExposeStayTag() {
        stayTags++;
    }

    public void clearCache() {
        attached.clear();
        stayTags = 0;
    }

    public void forceExposeStay() {
        // No stay engine: nothing to report.
    }

    public void resumeExposeStay() {
        // No stay engine: nothing to report.
    }
}
