/*
 * Shows a PopLayer "weex" track by rendering a weex page, at the given row size, from inline
 * weexSource or else from weexUrl. Rendering is asynchronous: the render listener stores the
 * created view in c and, on render success, passes c to b and registers a WeexInfoReceiver for the
 * instance's category. Events that the page fires through PopLayerTrackingEventModule reach that
 * receiver and are passed to the controller's a. Events sent to this controller go the other way,
 * as weex global events with their JSON params turned into a map. Adding and removing the view map
 * to the instance's resume and pause, and destroyView unregisters the receiver and destroys the
 * instance.
 */
package com.alibaba.aliyun.component.poplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.poplayer.sando.ATrackController;
import com.alibaba.poplayer.sando.TrackControllerInfo;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 底层渲染 weex 容器的 View
 */
@TrackControllerInfo(type = "weex")
public class WeexTrackController extends ATrackController<View> {
    /**
     * Created anew in each createView call; the lifecycle methods check it for null so calls made
     * before createView do nothing.
     */
    public WXSDKInstance weexInstance;
    /**
     * Set only once a render has succeeded and a category was found; destroyView clears it along
     * with its back-reference.
     */
    public WeexInfoReceiver receiver;//接收 weex 端发来的事件。

    @Override
    public void createView(final Context context, JSONObject configuration, int eachRowContentViewWidth, int eachRowContentViewHeight) {
        weexInstance = new WXSDKInstance(context);
        weexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                // The view is held in c until onRenderSuccess hands it on.
                c = view;
                PopLayerLog.Logi("WeexTrackController.weexInstance.onViewCreated.");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                PopLayerLog.Logi("WeexTrackController.weexInstance.onRefreshSuccess: {%s,%s}.", i, i1);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                PopLayerLog.Logi("WeexTrackController.weexInstance.onRenderSuccess: {%s,%s}.", i, i1);
                // The receiver is registered only after a successful render, so a page that never
                // renders never gets one.
                b(c);
                registerReceiver(context);
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String msg, String s1) {
                // Render exceptions are only logged here; b is not called from this callback.
                PopLayerLog.Logi("WeexTrackController.weexInstance.onException: {%s,%s}.", msg, s1);
            }
        });
        try {
            String weexSource = configuration.optString("weexSource");
            // weexSource takes precedence over weexUrl. optString returns "" for a missing key, so
            // when both are absent b receives null.
            if (!TextUtils.isEmpty(weexSource)) {
                PopLayerLog.Logi("WeexTrackController.load weexSource: {%s}.", weexSource);
                // The group id serves as the weex page name, with no options or init data,
                // rendered at the given row width and height.
                weexInstance.render(getGroupId(), weexSource, null, null, eachRowContentViewWidth, eachRowContentViewHeight, WXRenderStrategy.APPEND_ASYNC);
            } else {
                weexSource = configuration.optString("weexUrl");
                if (!TextUtils.isEmpty(weexSource)) {
                    PopLayerLog.Logi("WeexTrackController.load url: {%s}.", weexSource);
                    weexInstance.renderByUrl(getGroupId(), weexSource, null, null, eachRowContentViewWidth, eachRowContentViewHeight, WXRenderStrategy.APPEND_ASYNC);
                } else {
                    b(null);
                }
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("WeexTrackController.createView error.", e);
            b(null);
        }

    }

    @Override
    public void destroyView() {
        try {
            // The unregister and the receiver cleanup share one try, kept separate from the
            // destroy below, so the instance is still destroyed when this block throws, e.g. when
            // no receiver was ever registered.
            if(receiver != null && weexInstance != null) {
                weexInstance.getContext().unregisterReceiver(receiver);
            }
            receiver.controller = null;
            receiver = null;
        } catch (Throwable e) {}
        try {
            if(weexInstance != null) {
                weexInstance.destroy();
            }
        } catch (Throwable e) {}
    }

    /**
     * 注册事件广播接收者，接受来自 weex 端的事件。
     */
    public final void registerReceiver(Context context) {
        try {
            String category = PopLayerTrackingEventModule.handlerCategory(weexInstance);
            if (TextUtils.isEmpty(category)) {
                PopLayerLog.Loge("WeexTrackController.regeisterReceiver error,category is empty.");
                return;
            }
            // The receiver holds this controller so that broadcasts can be passed back to it.
            receiver = new WeexInfoReceiver(this);
            IntentFilter intentFilter = new IntentFilter(PopLayerTrackingEventModule.ACTION_NAME);
            // Only broadcasts with this action and this instance's category match the filter.
            intentFilter.addCategory(category);
            //API 33 起注册时带上 RECEIVER_NOT_EXPORTED
            if (Build.VERSION.SDK_INT >= 33) {
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while fireEvent's
                // broadcasts from this app still arrive.
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("WeexTrackController.regeisterReceiver error.", e);
        }
    }

    public static class WeexInfoReceiver extends BroadcastReceiver {

        /**
         * Public so destroyView can clear it; after that, onReceive throws, and the exception is
         * caught and logged.
         */
        public WeexTrackController controller;

        public WeexInfoReceiver(WeexTrackController controller) {
            this.controller = controller;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String eventName = intent.getStringExtra(PopLayerTrackingEventModule.ACTION_PARAM_EVENT_NAME);
                String params = intent.getStringExtra(PopLayerTrackingEventModule.ACTION_PARAM_PARAMS);
                PopLayerLog.Logi("WeexInfoBroadCastReceiver.onReceive{eventName:%s,params:%s}", eventName, params);
                controller.a(context, eventName, params);
            } catch (Throwable e) {
                PopLayerLog.dealException("WeexInfoBroadCastReceiver.onReceive error.", e);
            }
        }
    }

    @Override
    public void onReceiveEvent(Context context, String eventName, String params) {
        try {
            PopLayerLog.Logi("WeexTrackController.onReceiveEvent{%s,%s}.", eventName, params);
            // Malformed params make getMapForJson return null, and that null is passed as the
            // event data; a null weexInstance throws and is logged.
            weexInstance.fireGlobalEventCallback(eventName, getMapForJson(params));
        } catch (Throwable e) {
            PopLayerLog.dealException("WeexTrackController.onReceiveEvent error.", e);
        }
    }

    @Override
    public void onViewAdded(Context context) {
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @Override
    public void onViewRemoved(Context context) {
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }


    /**
     * 将 JSON 字符串转为 Map，解析失败时返回 null。
     */
    public static Map<String, Object> getMapForJson(String paramsString) {
        // The map is created only after parsing succeeds, so malformed input returns null instead
        // of an empty map. For example, {"a":1,"b":"x"} gives {a=1, b=x}, and nested objects stay
        // JSONObject values.
        Map<String, Object> map = null;
        try {
            JSONObject jsonObject = new JSONObject(paramsString);
            Iterator<String> iterator = jsonObject.keys();
            map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            PopLayerLog.dealException("WeexTrackController.getMapForJson error.", e);
        }
        return map;
    }
}
