/*
 * Adapts PopLayer to the app's navigation, clock, web views and track view types. navToUrl sends
 * urls beginning with "poplayer" as a local POP broadcast and routes every other url through
 * ARouter. buildWebView picks a native WVWebView when the config url contains
 * poplayer_force_use_native_webkit and a WVUCWebView otherwise, each with its own client pair.
 * registerTrackViewTypes registers the image controller, then the weex module that pages use to
 * fire track events, then the weex controller.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public final class PopLayerFaceAdapter implements IFaceAdapter {

    /**
     * App导航逻辑：poplayer 开头的 URL 以本地广播发出，其余交给 ARouter。
     */
    @Override
    public void navToUrl(Context context, String url) {
        if(url.startsWith("poplayer")) {
            Intent poplayer = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
            poplayer.putExtra("event", url);
            // The whole url goes into both the event and param extras; it is not split into parts
            // here.
            poplayer.putExtra("param", url);
            // As a local broadcast it reaches only receivers registered with LocalBroadcastManager
            // in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(poplayer);
            PopLayerLog.Logi("PopLayerHooker.success");
        } else {
            ARouter.getInstance().build(url).navigation(context);
        }
    }

    /**
     * 当前时间取自 TimeStampManager。
     */
    @Override
    public long getCurrentTimeStamp(Context context) {
        return TimeStampManager.getInstance().getCurrentTimeStamp();
    }

    @Override
    public IWVWebView buildWebView(Activity activity, IConfigItem configItem) {
        //如果是 url 中添加了 poplayer_force_use_native_webkit 参数，则使用原生 webview
        if (configItem.getUrl().contains("poplayer_force_use_native_webkit")) {
            //使用Android原生webview
            WVWebView wvWebView = new WVWebView(activity);
            // The native view gets PoplayerWebViewClient, which sets the close button's visibility
            // on each url override check.
            wvWebView.setWebViewClient(new PoplayerWebViewClient(activity, configItem));
            wvWebView.setWebChromeClient(new WVWebChromeClient(activity));
            PopLayerLog.Logi("buildWebView,use native webkit. contains:poplayer_force_use_native_webkit");
            return wvWebView;
        }
        //默认使用UC的webview
        final WVUCWebView wvucWebView = new WVUCWebView(activity);
        // The default path pairs the UC view with PopLayerWebViewClient and WVUCWebChromeClient.
        wvucWebView.setWebViewClient(new PopLayerWebViewClient(activity, configItem));
        wvucWebView.setWebChromeClient(new WVUCWebChromeClient(activity));
        PopLayerLog.Logi("buildWebView,use default UC webview.");
        return wvucWebView;
    }

    /**
     * 注册扩展ViewController.
     */
    @Override
    public void registerTrackViewTypes(Context context, PopLayer popLayer) {
        // 注册 Image 图片 ViewController
        popLayer.registerTrackViewType(AliYunImageTrackController.class);
        try {
            // A WXException here is only printed, and the weex controller below is still
            // registered.
            WXSDKEngine.registerModule("PopLayerTrackingEventModule", PopLayerTrackingEventModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // 注册 weex ViewController
        popLayer.registerTrackViewType(WeexTrackController.class);
    }

    /**
     * 不注册导航前置处理器。
     */
    @Override
    public void registerNavPreprocessor(Context context, final PopLayer popLayer) {
    }
}
