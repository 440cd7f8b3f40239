// Stand-in for the Weex engine's list adapter base: a RecyclerView adapter (the list component fills it).
package com.taobao.weex.ui.view.listview.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
}
