/*
 * Shows and hides the navbar_mask view of a WXPageActivity as a tinted overlay for Weex
 * JavaScript. setShow colors and reveals the mask, then installs a click handler that hides it and
 * notifies JavaScript. setHidden hides the mask directly. Both report success or failure through
 * the given callback id.
 */
package com.alibaba.aliyun.weex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

/**
 * 移动端导航栏遮罩实现
 */

public class ALYWXNavbarMaskModule extends WXModule {

    public static class Option {
        public String color;
        public float alpha;
    }

    @JSMethod
    public void setShow(final Option option, final String callbackId, final String eventCallbackId) {
        Context context = mWXSDKInstance.getContext();
        // Outside WXPageActivity the call returns without invoking any callback.
        if (!(context instanceof WXPageActivity)) {
            return;
        }

        final View mask = ((Activity)context).findViewById(R.id.navbar_mask);

        if (mask == null) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callbackId,"failure");
            return;
        }

        // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException for
        // unparseable strings; only the RGB channels are kept, and alpha comes from option.alpha.
        int color = Color.parseColor(option.color);
        int redColor = Color.red(color);
        int greenColor = Color.green(color);
        int blueColor = Color.blue(color);
        // alpha is expected in the range 0 to 1 and is scaled to 0 to 255 with truncation; for
        // example, 0.5 gives 127.
        int alpha = (int)(option.alpha * 255);
        mask.setBackgroundColor(Color.argb(alpha,redColor,greenColor,blueColor));
        mask.setVisibility(View.VISIBLE);
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callbackId,"success");

        // A tap on the mask resets it to hidden and transparent, the same as setHidden, then fires
        // eventCallbackId rather than callbackId.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.setVisibility(View.GONE);
                mask.setBackgroundColor(0x00000000);
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),eventCallbackId,"");
            }
        });
    }

    @JSMethod
    public void setHidden(String callbackId) {
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof WXPageActivity)) {
            return;
        }

        View mask = ((Activity)context).findViewById(R.id.navbar_mask);

        if (mask == null) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callbackId,"failure");
            return;
        }

        mask.setVisibility(View.GONE);
        mask.setBackgroundColor(0x00000000);
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callbackId,"success");
    }
}
