/*
 * Serves a web-map page's favicon request with an icon rendered on the device. onPrepare registers
 * the domain and path that the filter should match, and route answers those requests by drawing an
 * icon-font glyph into a bitmap and returning it as a WebP image. Any failure while rendering is
 * logged and yields null instead of a response.
 */
package com.alipay.mobile.map.web.router;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.map.web.core.WebResourceFilter;
import com.alipay.mobile.map.web.core.WebResourceRouter;
import com.alipay.mobile.map.web.tools.BitmapUtils;
import com.alipay.mobile.nebula.util.H5Log;

public class CopyrightRouter extends WebResourceRouter{

    private static final String TAG = "CopyrightRouter";

    @Override
    public void onPrepare(WebResourceFilter filter) {
        filter.domains.add("web-map");
        filter.paths.add("/favicon.ico");
    }

    @Override
    public WebResourceResponse route(WebView view, String method, Uri uri) {
        try {
            Context context = view.getContext();
            // 20dp converted to pixels, so the icon has the same physical size at any screen
            // density.
            int iconSize = DensityUtil.dip2px(context, 20);
            AUIconView iconView = new AUIconView(context);
            iconView.setIconfontUnicode(context.getResources().getString(R.string.iconfont_alipaylogo_r));
            iconView.setIconfontColor(0xFF616161);
            iconView.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
            // The view is never attached to a window, so it is given its size and layout here
            // before it is drawn.
            BitmapUtils.layout(iconView);
            return new WebResourceResponse("image/webp", "UTF-8", BitmapUtils.toWebpInputStream(BitmapUtils.draw(iconView)));
        } catch (Throwable t) {
            H5Log.e(TAG, t);
        }
        return null;
    }
}
