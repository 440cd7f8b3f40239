/*
 * Exposes a starNewGuide bridge event whose handler ignores its arguments and never answers the
 * callback.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.Map;

public class ALYStarNewGuideJsBridgeHandler extends AbstractJsBridgeBizHandler {

    @ALYWVEvent
    public void starNewGuide(@NonNull Map<String, String> argument, WVCallBackContext callback) {

    }
}
