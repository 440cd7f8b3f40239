// Stand-in for the Weex engine's looping slider pager: a plain pager whose real page count is its adapter's.
package com.taobao.weex.ui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;

public class WXCircleViewPager extends ViewPager {
    public WXCircleViewPager(Context context) {
        super(context);
    }

    public int getRealCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }
}
