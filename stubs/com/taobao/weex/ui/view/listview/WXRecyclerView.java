// Stand-in for the Weex engine's list view: a RecyclerView laid out in a line in the orientation given.
package com.taobao.weex.ui.view.listview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WXRecyclerView extends RecyclerView {
    public WXRecyclerView(Context context) {
        super(context);
    }

    /** Lays the list out in a line (the only layout type the app asks for) in the orientation given. */
    public void initView(Context context, int type, int orientation) {
        setLayoutManager(new LinearLayoutManager(context, orientation, false));
    }
}
