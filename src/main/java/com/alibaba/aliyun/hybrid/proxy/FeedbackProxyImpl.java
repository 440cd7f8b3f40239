/*
 * Opens the mini-app feedback page. The three-argument openFeedback builds a fixed support-form
 * address, hands it to the IRouterProxy registered with RVProxy, and then adds one to a usage
 * counter.
 */
package com.alibaba.aliyun.hybrid.proxy;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

public class FeedbackProxyImpl implements IFeedbackProxy {
    @Override
    public void openFeedback(Context context, Page page) {
        // Uri.parse followed by toString gives the router the same fixed address string, query
        // included.
        Uri uri = Uri.parse("https://market.example/app/cloud-support-html/ticket-app/consultation-submit" +
                            "?wh_weex=true&productCode=market&productId=97&productName=\u4e91\u5e02\u573a");
        RVProxy.get(IRouterProxy.class).openURL(context, uri.toString(), null);
        // The count runs only after openURL returns, so a router call that throws skips it.
        TrackUtils.count("MiniAPP", "Feedback");
    }

    @Override
    public void openFeedback(Context context, Page page, String s, String s1, ErrorInfo errorInfo) {
    }
}
