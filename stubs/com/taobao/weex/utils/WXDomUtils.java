// Stand-in for Weex's layout helpers: a component's content size (its view's size less padding).
package com.taobao.weex.utils;

import android.view.View;
import com.taobao.weex.ui.component.WXComponent;

public class WXDomUtils {
    public static float getContentWidth(WXComponent component) {
        View v = component.getHostView();
        return v == null ? 0 : v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
    }

    public static float getContentHeight(WXComponent component) {
        View v = component.getHostView();
        return v == null ? 0 : v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
    }
}
