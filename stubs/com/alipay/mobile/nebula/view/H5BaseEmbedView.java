// Stand-in for the H5 container's embedded native view base: the container hands it the context and page
// through onCreate; every callback does nothing unless a subclass overrides it. No web view embeds views here.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class H5BaseEmbedView {
    protected WeakReference<Context> mContext;
    protected WeakReference<H5Page> mH5Page;

    public void onCreate(Context context, H5Page page) {
        mContext = new WeakReference<>(context);
        mH5Page = new WeakReference<>(page);
    }

    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    public View getSpecialRestoreView(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    public Bitmap getSnapshot(int width, int height, String viewId, String type, Map<String, String> params) {
        return null;
    }

    public void triggerPreSnapshot() {
    }

    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
    }

    public void onEmbedViewParamChanged(int width, int height, String viewId, String type, Map<String, String> params,
                                        String[] names, String[] values) {
    }

    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params,
                                             int visibility) {
    }

    public void onReceivedMessage(String action, JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void onReceivedRender(JSONObject data, H5BridgeContext bridgeContext) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onWebViewDestory() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        return false;
    }
}
