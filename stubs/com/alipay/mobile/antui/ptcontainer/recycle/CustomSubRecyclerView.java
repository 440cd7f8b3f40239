// Stand-in for the UI kit's inner recycler view; its rows may say whether they span the full width.
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomSubRecyclerView extends RecyclerView {
    public interface SubItemPropertiesProvider {
        boolean fullSpan();
    }

    public CustomSubRecyclerView(Context context) {
        super(context);
    }

    public CustomSubRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
