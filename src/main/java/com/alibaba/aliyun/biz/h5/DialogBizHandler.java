package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Events 100010-100012 and 100014-100017: the community page's comment and vote dialogs and answer entries, handed to
 * the built {@link YunQiBridgeHandler} (whose notices to the page go to this web view), and the page's lock/release of
 * the native scroll, kept on the web view.
 */
public class DialogBizHandler extends BizHandlerBase {
    private final YunQiBridgeHandler yunQi = new YunQiBridgeHandler() {
        @Override
        public void notifyToJs(String eventName, String data) {
            webview.notifyToJs(eventName, data);
        }
    };

    public DialogBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        yunQi.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        switch (eventType) {
            case WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_SHOW:
                yunQi.commentDialogShow(params(eventParameters), callback());
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_COMPLETE:
                yunQi.commentDialogComplete(params(eventParameters), callback());
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_VOTE_DIALOG_SHOW:
                yunQi.voteDialogShow(params(eventParameters), callback());
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_SEEK_ANSWER:
                yunQi.seekAnswerShow(params(eventParameters), callback());
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_ADD_ANSWER:
                yunQi.addAnswerShow(params(eventParameters), callback());
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_LOCK_NATIVE_SCROLL:
                webview.lockScrollEvent();
                break;
            case WindVaneJsBridge.JS_BRIDGE_EVENT_RELEASE_NATIVE_SCROLL:
                webview.releaseScrollEvent();
                break;
            default:
                break;
        }
    }
}
