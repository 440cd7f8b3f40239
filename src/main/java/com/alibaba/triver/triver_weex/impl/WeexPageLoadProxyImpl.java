/*
 * Supplies title bars and their default height for pages. It takes its own path only when the app
 * runs as an embedded view, and otherwise defers to the inherited PageLoadProxyImpl behaviour. For
 * embedded apps, getTitleBar builds an EmbedTitleBar, attachPage binds the page to that bar
 * directly, and getDefaultTitleBarHeight resolves the theme's action bar size.
 */
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;
import android.util.TypedValue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;
import com.alibaba.triver.triver_weex.R;

public class WeexPageLoadProxyImpl extends PageLoadProxyImpl {
    public WeexPageLoadProxyImpl() {
    }

    public ITitleBar getTitleBar(Context context, TinyApp app) {
        ITitleBar embedTitleBar = null;
        if (app.isEmbedView()) {
            embedTitleBar = new EmbedTitleBar(context, app);
            return embedTitleBar != null ? embedTitleBar : super.getTitleBar(context, app);
        } else {
            return super.getTitleBar(context, app);
        }
    }

    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        if (page.getApp().isEmbedView()) {
            // An embedded title bar is bound in place and returned as is. The parent's attachPage
            // may return a different instance, so its result replaces titleBar.
            titleBar.attachPage(page);
        } else {
            titleBar = super.attachPage(titleBar, page);
        }

        return titleBar;
    }

    public int getDefaultTitleBarHeight(Context context, TinyApp tinyApp) {
        if (tinyApp != null && tinyApp.isEmbedView()) {
            TypedValue tv = new TypedValue();
            // The theme height is used only when the attribute resolves and "TB".endsWith(appName)
            // is false. The check is on "TB" itself, so it is true for an appName of "TB" or "B",
            // not for every name ending in TB. In every other case the kit's
            // triver_action_bar_height dimension is used.
            if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true) && !"TB".endsWith(RVProxy.get(IEnvProxy.class).getEnvValue("appName"))) {
                // Converts the packed dimension in tv.data to pixels using the current display
                // metrics.
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            } else {
                int actionBarHeight = context.getResources().getDimensionPixelSize(com.alibaba.triver.kit.R.dimen.triver_action_bar_height);
                return actionBarHeight;
            }
        } else {
            return super.getDefaultTitleBarHeight(context, tinyApp);
        }
    }
}
