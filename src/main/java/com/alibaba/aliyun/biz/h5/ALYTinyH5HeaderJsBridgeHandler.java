/*
 * Lets a page choose which header buttons a TWindvaneActivity shows and receive their clicks as JS
 * events. setHeader updates the stored flags, then installs listeners that forward taps to the
 * page as closeClick or moreClick with an empty payload.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.windvane.activity.TWindvaneActivity;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.Map;

public class ALYTinyH5HeaderJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Both flags persist across calls, so a setHeader call that omits a key keeps the previous
     * choice.
     */
    public boolean showClose = true;
    public boolean showMore = true;

    public View.OnClickListener closeListener;
    public View.OnClickListener moreListener;

    @ALYWVEvent
    public void setHeader(@NonNull Map<String, String> argument, WVCallBackContext callback) {
        if (!TextUtils.isEmpty(argument.get("showClose"))) {
            // Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so
            // "yes" turns the button off.
            this.showClose = Boolean.parseBoolean(argument.get("showClose"));
        }

        if (!TextUtils.isEmpty(argument.get("showMore"))) {
            this.showMore = Boolean.parseBoolean(argument.get("showMore"));
        }

        // In any other activity the flags are still saved, but no buttons change and the callback
        // is not answered.
        if (!(activity instanceof TWindvaneActivity)) {
            return;
        }

        TWindvaneActivity twindvaneActivity = (TWindvaneActivity)activity;

        // 设置关闭按钮
        if (showClose) {
            closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.notifyToJs("closeClick", "");
                }

            };
            twindvaneActivity.setHeaderCloseButton(closeListener);
        }

        // 设置“更多”按钮
        if (showMore) {
            moreListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.notifyToJs("moreClick", "");
                }
            };
            twindvaneActivity.setHeaderMoreButton(moreListener);
        } else {
            // Unlike the close button, a false showMore actively clears the more button by passing
            // null.
            twindvaneActivity.setHeaderMoreButton(null);
        }

        callback.success(WVResult.RET_SUCCESS);

    }

}
