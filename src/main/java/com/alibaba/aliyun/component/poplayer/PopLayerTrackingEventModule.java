/*
 * Lets weex page script send tracking events to native code. fireEvent puts the event name and
 * params into a broadcast whose action is ACTION_NAME and whose category comes from
 * handlerCategory for the sending WXSDKInstance. WeexTrackController registers its receiver with
 * the same action and with the category computed for its own instance, so broadcasts carrying a
 * different category do not reach it.
 */
package com.alibaba.aliyun.component.poplayer;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.File;

public class PopLayerTrackingEventModule extends WXModule {
    public static final String ACTION_NAME = "com.taobao.tbpoplayer.track.weextool.NotifyModule";
    public static final String ACTION_PARAM_EVENT_NAME = "eventName";
    public static final String ACTION_PARAM_PARAMS = "params";
    public static final String PRE_PARAM_WEEX_OBJECT_INFO = "WeexObjectInfo";

    /**
     * 将 WXSDKInstance 信息转换为广播的 Category，失败时返回 null。
     */
    public static String handlerCategory(WXSDKInstance weexSDKInstance) {
        try {
            // On Android pathSeparatorChar is ':', so the result reads "WeexObjectInfo:" followed
            // by the instance's toString. A null instance throws, the throw is logged, and null is
            // returned.
            return PRE_PARAM_WEEX_OBJECT_INFO + File.pathSeparatorChar + weexSDKInstance.toString();
        } catch (Throwable e) {
            PopLayerLog.dealException("NotifyModule.handlerCategory error.", e);
        }
        return null;
    }

    @WXModuleAnno
    public void fireEvent(String eventName, String params) {
        try {
            Intent intent = new Intent(ACTION_NAME);
            String category = handlerCategory(mWXSDKInstance);
            // A null or empty category means no broadcast is sent, and the event is only logged.
            if (TextUtils.isEmpty(category)) {
                PopLayerLog.Logi("PopLayerTrackingEventModule.fireEvent error.{eventName:%s,params:%s}.category is empty.", eventName, params);
                return;
            }
            intent.addCategory(category);
            intent.putExtra(ACTION_PARAM_EVENT_NAME, eventName);
            intent.putExtra(ACTION_PARAM_PARAMS, params);
            PopLayerLog.Logi("PopLayerTrackingEventModule.fireEvent{eventName:%s,params:%s}", eventName, params);
            // This is a context-wide broadcast rather than a local one, which is what the receiver
            // registered through context.registerReceiver listens for.
            mWXSDKInstance.getContext().sendBroadcast(intent);

        } catch (Throwable e) {
            PopLayerLog.dealException("NotifyModule.fireEvent error.", e);
        }
    }
}
