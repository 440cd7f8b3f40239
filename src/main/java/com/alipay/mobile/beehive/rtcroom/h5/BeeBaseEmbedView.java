/*
 * Base for native views embedded in an H5 page. getView records the element id from the tag's
 * params, and sendMsgToH5 adds that id to each outgoing event so the page can tell several
 * elements apart. Container lifecycle and param-change callbacks here only log. The getView,
 * restore-view and snapshot hooks return null, and notifySuccess answers a bridge call with a
 * success flag.
 */
package com.alipay.mobile.beehive.rtcroom.h5;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Arrays;
import java.util.Map;

public abstract class BeeBaseEmbedView extends H5BaseEmbedView {

    private final static String TAG = "H5RtcBaseView";
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread built
     * the view.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written only in getView; it stays null until getView receives non-null params, and a null id
     * is then sent as the element value.
     */
    protected String mElementId;

    /**
     * 向H5页面发送通知的默认实现中, 为params参数统一加上元素id的包装, 以区分一个页面中的多个元素.
     * 可重写.
     */
    void sendMsgToH5(final String event, JSONObject params) {
        // Both the reference holder and its target are checked; when either is missing, the event
        // is dropped with a warning, not queued.
        if (null == mH5Page) {
            LogUtils.w(TAG, "sendEventToWebWithWrapper called but H5Page Ref NULL, event = " + event);
            return;
        }

        final H5Page h5Page = mH5Page.get();
        if (null == h5Page) {
            LogUtils.w(TAG, "sendEventToWebWithWrapper called but H5Page NULL, event = " + event);
            return;
        }

        final H5Bridge bridge = h5Page.getBridge();
        if (null != bridge) {
            JSONObject data = new JSONObject();
            // A null params becomes an empty object so the element id is still sent. A non-null
            // params is changed in place, so the caller's object gains an element key.
            if (params == null) {
                params = new JSONObject();
            }
            params.put("element", mElementId);
            // Example: params {muted:true} with element id v1 is sent as {data:{muted:true,
            // element:"v1"}}.
            data.put("data", params);
            // The callback is null, so any reply from the page is not handled.
            bridge.sendToWeb(event, data, null);
        } else {
            LogUtils.w(TAG, "sendEventToWebWithWrapper called but H5Bridge NULL, event = " + event);
        }
    }

    /**
     * Sends an event whose data holds only the element id.
     */
    void sendMsgToH5(String event) {
        sendMsgToH5(event, null);
    }

    /**
     * Only parses the element id and returns null, leaving view creation to subclasses. Null
     * params keeps the previous id, while params without an id key set it to null.
     */
    @Override
    public View getView(int x, int y, String viewId, String type, Map<String, String> params) {
        if (params != null) {
            mElementId = params.get("id");
            LogUtils.d(TAG, "Parsed elementId = " + mElementId);
        }
        return null;
    }

    /**
     * Log tag suffixes marking direction: UP for native to page, DOWN for page to native; the
     * callbacks below log with DOWN.
     */
    static final String NATIVE_2_H5 = "[UP]";
    static final String H5_2_NATIVE = "[DOWN]";

    @Override
    public void onEmbedViewAttachedToWebView(int x, int y, String viewId, String mType,
                                             Map<String, String> params) {
        LogUtils.d(TAG + H5_2_NATIVE, "onEmbedViewAttachedToWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params);
    }

    @Override
    public void onEmbedViewDestory(int x, int y, String viewId, String mType,
                                   Map<String, String> params) {
        LogUtils.d(TAG + H5_2_NATIVE, "onEmbedViewDestory, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params);
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int x, int y, String viewId, String mType, Map<String, String> params) {
        LogUtils.d(TAG + H5_2_NATIVE, "onEmbedViewDetachedFromWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params);
    }

    @Override
    public void onEmbedViewParamChanged(int x, int y, String viewId, String mType, Map<String, String> params, String[] names, String[] values) {
        LogUtils.d(TAG + H5_2_NATIVE, "onEmbedViewParamChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params + ", name=" + Arrays.toString(names) + ", value=" + Arrays.toString(values));
    }

    @Override
    public void onEmbedViewVisibilityChanged(int x, int y, String viewId, String mType,
                                             Map<String, String> params, int visibility) {
        LogUtils.d(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params + ", reason=" + visibility);
    }

    @Override
    public void onWebViewResume() {
        LogUtils.d(TAG + H5_2_NATIVE, "onWebViewResume");
    }

    @Override
    public void onWebViewPause() {
        LogUtils.d(TAG + H5_2_NATIVE, "onWebViewPause");
    }

    @Override
    public void onWebViewDestory() {
        LogUtils.d(TAG + H5_2_NATIVE, "onWebViewDestroy");
    }

    /**
     * Empty: nothing is prepared before a snapshot, and getSnapshot below returns null.
     */
    @Override
    public void triggerPreSnapshot() {
    }

    @Override
    public View getSpecialRestoreView(int x, int y, String viewId, String mType, Map<String, String> params) {
        LogUtils.d(TAG + H5_2_NATIVE, "getSpecialRestoreView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + x + "x" + y + ", params=" + params);
        return null;
    }

    @Override
    public Bitmap getSnapshot(int x, int y, String viewId, String mType, Map<String, String> params) {
        return null;
    }


    /**
     * Replies {success: true} through the bridge context; a null context is skipped without
     * logging, so no result is sent.
     */
    void notifySuccess(H5BridgeContext context) {
        if (context != null) {
            LogUtils.d(TAG, "notifySuccess");
            JSONObject res = new JSONObject();
            res.put("success", true);
            context.sendBridgeResult(res);
        }
    }
}
