package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Events 100018/100019 (studentCertifyFinished/studentCertifyClosed): the certification page's outcome handed back
 * to its opener by the built {@link StudentCertifyJsBridgeHandler}. (Its registration for 3005, a page message that
 * carries no host tag, is never accepted: nothing says which page it is for.)
 */
public class ToastBizHandler extends BizHandlerBase {
    private final StudentCertifyJsBridgeHandler student = new StudentCertifyJsBridgeHandler();

    public ToastBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        student.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_STUDENT_CERTIFY_FINISH) {
            student.studentCertifyFinished(params(eventParameters), callback());
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_STUDENT_CERTIFY_CLOSED) {
            student.studentCertifyClosed(params(eventParameters), callback());
        }
    }
}
