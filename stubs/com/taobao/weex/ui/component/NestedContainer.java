// Stand-in for the Weex nested container interface (a component hosting a child instance).
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

public interface NestedContainer {
    ViewGroup getViewContainer();

    void renderNewURL(String url);

    void reload();
}
