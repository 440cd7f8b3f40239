// Stand-in for the UI kit's row wrapper: a RelativeLayout that remembers which recycler and position it shows.
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {
    private String recycleViewType;
    private int recyclePosition = -1;
    private int recycleItemType;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public void setRecycleViewType(String type) {
        recycleViewType = type;
    }

    public String getRecycleViewType() {
        return recycleViewType;
    }

    public void setRecyclePosition(int position, int itemType) {
        recyclePosition = position;
        recycleItemType = itemType;
    }

    public int getRecyclePosition() {
        return recyclePosition;
    }

    public int getRecycleItemType() {
        return recycleItemType;
    }
}
