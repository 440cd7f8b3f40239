/*
 * Connects PopLayer to this app. It registers image and Weex tracking view types and a Weex
 * tracking module, and sends navigation either to a local PopLayer broadcast or to ARouter. For
 * each popup config it builds either a system WebKit or a UC web view, each with the matching
 * client from this package. It supplies the current time from TimeStampManager, so popup timing
 * follows the app's own clock.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * 对接AliYun环境的FaceAdapter实现。
 */
final class AliYunFaceAdapter implements IFaceAdapter {



    /**
     * Left empty, so no navigation preprocessor is registered with the layer.
     */
    @Override
    public final void registerNavPreprocessor(Context context, PopLayer layer) {

    }

    @Override
    public final void registerTrackViewTypes(Context context, PopLayer layer) {
        layer.registerTrackViewType(AliYunImageTrackController.class);

        // A WXException from module registration is only printed, so WeexTrackController is still
        // registered after it.
        try {
            WXSDKEngine.registerModule("PopLayerTrackingEventModule", PopLayerTrackingEventModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        layer.registerTrackViewType(WeexTrackController.class);
    }


    @Override
    public final void navToUrl(Context context, String url) {
        // url must be non-null, or startsWith throws; only URLs beginning with poplayer become
        // broadcasts.
        if (url.startsWith("poplayer")) {
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
            intent.putExtra("event", url);
            intent.putExtra("param", url);
            // LocalBroadcastManager delivers only to receivers registered inside this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            PopLayerLog.Logi("PopLayerHooker.success");
        }else{
            // Any other URL is handed to ARouter as a route and navigated from the given context.
            ARouter.getInstance().build(url).navigation(context);

        }

    }



    @Override
    public final IWVWebView buildWebView(Activity currentActivity, IConfigItem configItem) {
        IWVWebView ret = null;

        //制定了要用native webkit的，则直接用native webkit
        if(configItem.getUrl().contains("poplayer_force_use_native_webkit")){
            // configItem and its URL must be non-null; the marker may appear anywhere in the URL,
            // for instance in its query string.
            ret = new WVWebView(currentActivity);
            ((WVWebView)ret).setWebViewClient(new PoplayerWebViewClient(currentActivity, configItem));
            ((WVWebView)ret).setWebChromeClient(new WVWebChromeClient(currentActivity));
            PopLayerLog.Logi("buildWebView,use native webkit. contains:poplayer_force_use_native_webkit");
        }else{
            //使用UC Webview
            ret = new WVUCWebView(currentActivity);
            ((WVUCWebView)ret).setWebViewClient(new PoplayerUCWebViewClient(currentActivity, configItem));
            ((WVUCWebView)ret).setWebChromeClient(new WVUCWebChromeClient(currentActivity));
            PopLayerLog.Logi("buildWebView,use default UC webview.");
        }

        // ret is assigned on both branches, so a web view is always returned.
        return ret;
    }


    @Override
    public final long getCurrentTimeStamp(Context applicationContext) {
       // Delegates to the app-wide TimeStampManager instance; the applicationContext argument is
       // not used.
       return TimeStampManager.getInstance().getCurrentTimeStamp();
    }


}
