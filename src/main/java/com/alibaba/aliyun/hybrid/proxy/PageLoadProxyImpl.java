/*
 * Extends the kit's default page-load proxy. The parent creates the title bar, pages are attached
 * straight to the title bar they are given, and each step logs whether the app is embedded or the
 * page is the start page.
 */
package com.alibaba.aliyun.hybrid.proxy;

import android.content.Context;
import android.util.Log;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.widget.ITitleBar;

public class PageLoadProxyImpl extends com.alibaba.triver.kit.impl.PageLoadProxyImpl {

    @Override
    public ITitleBar getTitleBar(Context context, TinyApp tinyApp) {
        Log.w("TAG", "isEmbed" + tinyApp.isEmbedApp());
        ITitleBar titleBar = super.getTitleBar(context,tinyApp);
        return titleBar;
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        Log.w("TAG", "isStartPage" + page.isStartPage());
        // The same titleBar instance is changed and returned, not a new one, so a null titleBar
        // throws here.
        titleBar.attachPage(page);
        return titleBar;
    }
}
