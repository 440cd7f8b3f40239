/*
 * Extends the WindVane UC client to watch two UC web view events: event 9 reports a blank-screen
 * detection to the empty-screen listener with code -9601, and event 7 passes the "time" value of
 * its map parameter to the T2 listener. Both listeners are optional and are set through their
 * setters before events arrive.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

import java.util.Map;

public class WMLUCClient extends WVUCClient {

    private static final String EMPTY_SCREEN_CODE = "-9601"; // 白屏
    IWVWebView webView = null;
    private WMLUCClientEmptyScreenListener emptyScreenListener;
    private WMLUCClientT2Listener t2Listener;

    public void setEmptyScreenListener(WMLUCClientEmptyScreenListener emptyScreenListener) {
        this.emptyScreenListener = emptyScreenListener;
    }

    public void setUCT2Listener(WMLUCClientT2Listener listener) {
        this.t2Listener = listener;
    }

    public WMLUCClient() {

    }

    public WMLUCClient(IWVWebView webView) {
        super(webView);
        // Kept in a field of its own; only this constructor sets it, the no-argument one leaves it
        // null.
        this.webView = webView;
    }

    public interface WMLUCClientEmptyScreenListener {
        void onEmptyScreen(String url, Object param, String code);
    }

    public interface WMLUCClientT2Listener {
        void onT2Get(String url, String data);
    }

    @Override
    public void onWebViewEvent(WebView webView, int events, Object param) {
        if (events == 9) {// 白屏检测事件
            try {
                // When getUrl is empty the current URL of a WVUCWebView is used instead, and the
                // event is reported only if that is non-empty; any exception in this branch is
                // swallowed.
                String url = webView.getUrl();
                if(TextUtils.isEmpty(url)) {
                    if(webView instanceof WVUCWebView) {
                        url = ((WVUCWebView)webView).getCurrentUrl();
                        if(!TextUtils.isEmpty(url)) {
                            if (null != emptyScreenListener) { //白屏回调
                                emptyScreenListener.onEmptyScreen(url, param, EMPTY_SCREEN_CODE);
                            }
                        }
                    }
                } else {
                    emptyScreenListener.onEmptyScreen(url, param, EMPTY_SCREEN_CODE);
                }
            } catch (Throwable e) {
                // 白屏检测失败时忽略
            }
        } else if (events == 7) {// 时间戳事件
            // The parameter is cast unchecked to a string map; a non-map parameter or one without
            // "time" is ignored, and the URL comes from the event's web view, not the stored
            // field.
            if (param instanceof Map<?, ?>) {
                Map<String, String> timestampMap = (Map<String, String>)param;
                if (timestampMap.containsKey("time")) { //如果返回时间戳
                   String t2time = timestampMap.get("time");
                   if (null != t2Listener) {
                       t2Listener.onT2Get(webView.getUrl(), t2time);
                   }
                }
            }
        }
    }
}
