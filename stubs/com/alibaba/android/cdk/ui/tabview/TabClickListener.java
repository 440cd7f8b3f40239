// Stand-in for the UI kit's tab tap handler (missing from the tree): selects the tab whose index is the view's tag.
package com.alibaba.android.cdk.ui.tabview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    private final UITabView tabView;

    TabClickListener(UITabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            tabView.setSelectedIndex((Integer) tag);
        }
    }
}
