/*
 * Lets the student certification page report a status back to the native activity hosting it. Both
 * bridge calls first answer the page with success. If the page sent a non-empty "status", they
 * keep it in the status field and set it as a RESULT_OK result with a "status" extra on the
 * hosting activity, then count a tracking event. Only studentCertifyClosed also finishes the
 * activity.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

/**
 * Windvane JS bridge 的学生认证业务 实现.
 */
public class StudentCertifyJsBridgeHandler extends AbstractJsBridgeBizHandler {


    /**
     * js bridge 关闭接口.
     */
    public static final String JS_BRIDGE_STUDENT_CERTIFY_CLOSED = "studentCertifyClosed";
    public static final String JS_BRIDGE_STUDENT_CERTIFY_FINISH = "studentCertifyFinished";

    public static final String tag = "StudentCertify";


    /**
     * Starts as "interrupt" and is replaced only by a non-empty status sent by the page.
     */
    public String status = "interrupt";

    /**
     * initialize.
     */
    @Override
    public void initialize(Activity activity, AliyunWVUCWebview webview) {
        // Only delegates to the base class; it adds no setup of its own.
        super.initialize(activity, webview);
    }


    /**
     * 关闭学生认证.
     * convertData:
     * {"status":"interrupt"}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void studentCertifyClosed(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // The page is answered before params are read, so it gets success even when status is
        // missing. An empty status leaves the activity open and sets no result.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        String status = params.get("status");
        if (TextUtils.isEmpty(status)) {
            return;
        }
        this.status = status;
        // The result is set before finish() so the caller receives this status when the activity
        // closes.
        this.activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("status", this.status));
        this.activity.finish();
        TrackUtils.count("JsBridge", "studentCertifyClosed");
    }


    /**
     * 完成学生认证.
     * convertData:
     * {"status":"interrupt"}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void studentCertifyFinished(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        String status = params.get("status");
        if (TextUtils.isEmpty(status)) {
            return;
        }
        this.status = status;
        // No finish here, so the status set here reaches the caller only when the activity closes
        // later.
        this.activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("status", this.status));
        TrackUtils.count("JsBridge", "studentCertifyFinished");
    }

}
