/*
 * Acts on a scanned URL. A Weex page URL opens WXPageActivity. In a debuggable build, the bundle,
 * _wx_devtool or _wx_debug query parameter switches the matching Weex debug setting and shows a
 * toast. Any other URL, or an empty one, fails the callback.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

/**
 * Qr scan result processor
 *
 */
@Processor(ProcessorTags.SCAN_URL_RESULT)
public class ScanResultProcessor implements IProcessor {

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {

        String url = params.getString("url");
        if(TextUtils.isEmpty(url)) {
            callback.onFail(null);
            return;
        }

        Uri uri = Uri.parse(url);
        if(WeexUtils.isWeexUrl(url)) {
            WXPageActivity.launch(context, url);
            callback.onSuccess(null);

        } else if(WXEnvironment.isApkDebugable() && uri.getQueryParameterNames().contains("bundle")){
            // A missing debug parameter reads as false; "false" or "0" gives false, and any other
            // value gives true. For example, debug=1 turns dynamic mode on.
            WXEnvironment.sDynamicMode = uri.getBooleanQueryParameter("debug", false);
            WXEnvironment.sDynamicUrl = uri.getQueryParameter("bundle");

            AliyunUI.showToast(WXEnvironment.sDynamicMode ? "Has switched to Dynamic Mode" :
                                       "Has switched to Normal Mode");
            callback.onSuccess(null);

        } else if(WXEnvironment.isApkDebugable() && uri.getQueryParameterNames().contains("_wx_devtool")) {
            // The proxy URL is set and remote debug mode is turned on before the reload, so the
            // reloaded engine picks them up.
            WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
            WXEnvironment.sRemoteDebugMode = true;

            WXSDKEngine.reload();
            AliyunUI.showToast("devtool");

            callback.onSuccess(null);

        } else if(WXEnvironment.isApkDebugable() && uri.getQueryParameterNames().contains("_wx_debug")) {
            AliyunUI.showToast("debug");
            /**
             * 远程调试模式
             * 通过访问url中的"_wx_debug"参数来启动调试模式,参数值为调试服务器的地址
             */
            String _wx_debug = uri.getQueryParameter("_wx_debug");
            // The _wx_debug value becomes the debug WebSocket URL; unlike the devtool branch, the
            // engine is not reloaded.
            WXEnvironment.sDebugMode = true;
            WXEnvironment.sDebugWsUrl = _wx_debug;

            callback.onSuccess(null);
        } else{
            callback.onFail(null);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public Scope getScope() {
        return Scope.RELEASE;
    }
}
