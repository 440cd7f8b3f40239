// Stand-in for DinamicX's scroller widget (com.taobao.android.dinamicx.widget.DXScrollerLayout): only its item holder base.
package com.taobao.android.dinamicx.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DXScrollerLayout extends DXLayout {
    public static class ScrollerAdapter {
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
