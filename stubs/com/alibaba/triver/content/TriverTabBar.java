// Stand-in for the mini-app kit's tab bar: a plain row added to the container's tab area.
package com.alibaba.triver.content;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

public class TriverTabBar implements TabBar {
    private final LinearLayout view;

    public TriverTabBar(Context context, App app, IFragmentManager fragmentManager, ViewGroup parent) {
        view = new LinearLayout(context);
        parent.addView(view);
    }
}
