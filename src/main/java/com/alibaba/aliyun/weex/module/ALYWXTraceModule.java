/*
 * Routes Weex tracking calls to app analytics. commit events go to TrackUtils.count, and page
 * entries update the UT tracker's page name, properties and URL.
 */
package com.alibaba.aliyun.weex.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.module.WXUserTrackModule;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.weex.annotation.JSMethod;
import com.ut.mini.UTAnalytics;

import java.util.Map;

@SuppressWarnings("unused")
public class ALYWXTraceModule extends WXUserTrackModule {

    @Override
    public void commit(String category, String page, String name, Map<String, String> args) {
        // Drops args and reuses the three-argument commit, so category is counted as the page and
        // page as the event name.
        commit(category, page, null);
    }

    @JSMethod
    public void commit(String page, String eventName, String uid) {
        TrackUtils.count(page, eventName);
    }

    @Override
    public void enter(String name, String url, Map<String, String> args) {

        // 更新页面名字
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(mWXSDKInstance.getContext(), name);
        // 更新页面参数
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mWXSDKInstance.getContext(), args);
        // Copies spm-cnt into spm before args is handed on as the next page's properties; this
        // changes the caller's map.
        args.put("spm", args.get("spm-cnt"));
        // 更新spm参数
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);

        if (!TextUtils.isEmpty(url)) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(
                    mWXSDKInstance.getContext(),
                    Uri.parse(url)
            );
        }
    }
}
