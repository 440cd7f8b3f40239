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

    /** The adapter position of the first row shown, or -1 with none. */
    public int getRawFirstVisiblePosition() {
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(0));
    }

    /** Header rows: this plain list has none. */
    public int getHeaderCount() {
        return 0;
    }

    public android.view.View getHeaderView(int index) {
        return null;
    }
}
