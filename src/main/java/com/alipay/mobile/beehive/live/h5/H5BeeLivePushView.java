/*
 * Hosts a live-push embedded view in a web page by placing a replaceable worker's view inside one
 * FrameLayout and forwarding host callbacks to that worker. The "mode" parameter picks the worker:
 * "RTC" (any case) gets one from RTCManagerUtil, and any other mode gets a BeeLivePushViewWorker,
 * with an empty mode treated as "SD". getView and onReceivedRender both run the same switch check,
 * so the worker is built by whichever call comes first. It is rebuilt only when the mode crosses
 * between RTC and non-RTC. After getView, the page is told through the bridge that the element can
 * render.
 */
package com.alipay.mobile.beehive.live.h5;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

/**
 * Embedded live push view that delegates to a worker chosen by the "mode" parameter.
 */
public class H5BeeLivePushView extends H5BaseEmbedView {

    // GLOBAL ATTRS
    private final static String TAG = "H5BeeLivePushView";

    /**
     * Last size, id, type and params from getView; pendingCreateWorker passes these fields to a
     * new worker, so a worker built before any getView sees zero size and null params.
     */
    private Map<String, String> mParams;
    private String mViewId;
    private String mType;
    private int mWidth;
    private int mHeight;

    /**
     * Mode the current worker was made for; while empty, isChangeWorker returns true, so the first
     * call always builds a worker.
     */
    private String mMode;
    /**
     * Target of the forwarded callbacks below; only pendingCreateWorker replaces it.
     */
    private H5BaseEmbedView mWorker;

    /**
     * Container returned to the host; worker views are swapped inside it so the host keeps one
     * view across worker changes.
     */
    private FrameLayout wrapper;

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {

        LogUtils.e(TAG,"getView###Params = " + params);

        // Stored before the worker is created because pendingCreateWorker reads these fields
        // rather than its own arguments.
        mWidth = width;
        mHeight = height;
        mViewId = viewId;
        mType = type;
        mParams = params;

        // Created once and reused, so repeated getView calls return the same container.
        if (wrapper == null) {
            wrapper = new FrameLayout(this.mContext.get());
        }
        // A null mode is compared as is here; with a non-RTC worker present it counts as no
        // change, which matches the "SD" default applied inside pendingCreateWorker.
        if (isChangeWorker(params != null ? params.get("mode") : null)) {
            wrapper.removeAllViews();
        }

        // CREATE DIRECTLY
        pendingCreateWorkerInGetView(params);

        // Sent after the worker view is in place; the message carries the "id" param as elementid,
        // or has no elementid when params is null.
        notifyCanRender(params);

        return wrapper;
    }

    private void pendingCreateWorkerInGetView(Map<String, String> params) {
        LogUtils.e(TAG,"pendingCreateWorkerInGetView###");

        String mode = null;
        if (params != null ) {
            mode = params.get("mode");
        }

        // The caller string only labels the log line.
        pendingCreateWorker(mode,"getView");
    }

    private void notifyCanRender(Map<String, String> params) {
        LogUtils.e(TAG,"notifyCanRender###");

        // MSG
        JSONObject msgParams = new JSONObject();
        if (params != null) {
            msgParams.put("elementid", params.get("id"));
        }

        // notify
        sendMsgToH5("nbcomponent.canrender", msgParams, null);
    }

    /**
     * The message is dropped without notice when the page or its bridge is unavailable.
     */
    protected void sendMsgToH5(String action, JSONObject params, H5CallBack callBack) {
        H5Page h5Page = mH5Page.get();
        if (h5Page != null) {
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb(action, params, callBack);
            }
        }
    }

    @Override
    public void onReceivedRender(JSONObject params, H5BridgeContext context) {

        // BY MODE ###
        String mode = params != null ? params.getString("mode") : null;
        // Handles render data whose mode differs from getView's: getView with "SD" then render
        // with "RTC" replaces the worker before the data is forwarded to it.
        pendingCreateWorker(mode, "onReceivedRender");

        // WORKER REQUIRED.
        if (mWorker != null) {
            mWorker.onReceivedRender(params, context);
        } else {
            LogUtils.e(TAG,"onReceivedRender### worker null.");
        }
    }

    /**
     * True when no mode is recorded yet or when exactly one of the old and new modes is "RTC",
     * compared case-insensitively. Moves among non-RTC modes do not count: "SD" to "HD" gives
     * false, so the old worker stays and mMode keeps "SD", while "SD" to "rtc" gives true.
     */
    private boolean isChangeWorker(String mode_new) {
        if (TextUtils.isEmpty(mMode)) {
            return true;
        }
        if (!"RTC".equalsIgnoreCase(mMode) && "RTC".equalsIgnoreCase(mode_new)) {
            return true;
        }
        if ("RTC".equalsIgnoreCase(mMode) && !"RTC".equalsIgnoreCase(mode_new)) {
            return true;
        }

        return false;
    }

    private void pendingCreateWorker(String mode, String caller) {

        // DEFAULTS
        if (TextUtils.isEmpty(mode)) {
            mode = "SD";
            LogUtils.e(TAG,"pendingCreateWorker### mode null,set to default : " + mode);
        }

        // DIFF ?
        LogUtils.e(TAG,"pendingCreateWorker### oldMode = " + mMode + ", newMode = " + mode + ",caller = " + caller);
        if (isChangeWorker(mode)) {

            // ALL RELEASE.
            if (this.wrapper != null) {
                this.wrapper.removeAllViews();
            }
            // The old worker gets its embed-view destroy call, then its web-view destroy call,
            // before being dropped; both use the stored size and params, which getView may already
            // have set to the new values.
            if (mWorker != null) {
                mWorker.onEmbedViewDestory(mWidth, mHeight, mViewId, mType, mParams);
                mWorker.onWebViewDestory();
            }

            // CREATE BY MODE.
            mMode = mode;
            if ("RTC".equalsIgnoreCase(mMode)) {
                // The host's hash code, as a string, is passed to the RTC factory; its result may
                // be null, which is checked below.
                mWorker = RTCManagerUtil.createRTCPushWorker(String.valueOf(hashCode()));
            } else {
                mWorker = new BeeLivePushViewWorker();
            }

            // CREATE & ADD VIEW.
            if (mWorker != null) {
                // onCreate runs before getView on the new worker, and the worker's view fills the
                // wrapper in both directions.
                mWorker.onCreate(this.mContext.get(), this.mH5Page.get());
                View view = mWorker.getView(mWidth, mHeight, mViewId, mType, mParams);
                if (view != null) {
                    wrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    LogUtils.e(TAG,"Worker create view failed. worker = " + mWorker);
                }
            } else {
                LogUtils.e(TAG,"Create worker failed.");
            }

        } else {
            LogUtils.e(TAG,"No need to change worker.");
        }
    }

    /**
     * From here on, each host callback is passed to the current worker with the host's own
     * arguments, or only logged when no worker exists yet.
     */
    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type,
            Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewAttachedToWebView(width, height, viewId, type, params);
        } else {
            LogUtils.e(TAG,"onEmbedViewAttachedToWebView### worker null!");
        }
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type,
            Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewDetachedFromWebView(width, height, viewId, type, params);
        } else {
            LogUtils.e(TAG,"onEmbedViewDetachedFromWebView### worker null.");
        }
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type,
            Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewDestory(width, height, viewId, type, params);
        } else {
            LogUtils.e(TAG,"onEmbedViewDestory### worker null.");
        }
    }

    @Override
    public void onEmbedViewParamChanged(int width, int height, String viewId, String type,
            Map<String, String> params, String[] changedPar, String[] oldvalues) {
        if (mWorker != null) {
            mWorker.onEmbedViewParamChanged(width, height, viewId, type, params, changedPar,
                oldvalues);
        } else {
            LogUtils.e(TAG,"onEmbedViewParamChanged### worker null.");
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type,
            Map<String, String> params, int visibility) {
        if (mWorker != null) {
            mWorker.onEmbedViewVisibilityChanged(width, height, viewId, type, params, visibility);
        } else {
            LogUtils.e(TAG,"onEmbedViewVisibilityChanged### worker null.");
        }
    }

    @Override
    public void onWebViewResume() {
        if (mWorker != null) {
            mWorker.onWebViewResume();
        } else {
            LogUtils.e(TAG,"onWebViewResume### worker null.");
        }
    }

    @Override
    public void onWebViewPause() {
        if (mWorker != null) {
            mWorker.onWebViewPause();
        } else {
            LogUtils.e(TAG,"onWebViewPause### worker null.");
        }
    }

    @Override
    public void onWebViewDestory() {
        if (mWorker != null) {
            mWorker.onWebViewDestory();
        } else {
            LogUtils.e(TAG,"onWebViewDestory### worker null.");
        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject data, H5BridgeContext bridgeContext) {
        if (mWorker != null) {
            mWorker.onReceivedMessage(action, data, bridgeContext);
        } else {
            LogUtils.e(TAG,"onReceivedMessage### worker null.");
        }
    }

    /**
     * Returns null when no worker exists.
     */
    @Override
    public View getSpecialRestoreView(int width, int height, String viewId, String type,
            Map<String, String> params) {
        if (mWorker != null) {
            return mWorker.getSpecialRestoreView(width, height, viewId, type, params);
        } else {
            LogUtils.e(TAG,"getSpecialRestoreView### worker null.");
        }
        return null;
    }

    @Override
    public Bitmap getSnapshot(int width, int height, String viewId, String type,
            Map<String, String> params) {
        if (mWorker != null) {
            return mWorker.getSnapshot(width, height, viewId, type, params);
        } else {
            LogUtils.e(TAG,"getSnapshot### worker null.");
        }
        return null;
    }

    @Override
    public void triggerPreSnapshot() {
        if (mWorker != null) {
            mWorker.triggerPreSnapshot();
        } else {
            LogUtils.e(TAG,"triggerPreSnapshot### worker null.");
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWorker != null) {
            mWorker.onRequestPermissionResult(requestCode, permissions, grantResults);
        } else {
            LogUtils.e(TAG,"onRequestPermissionResult### worker null.");
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface, int width, int height,  ValueCallback<Integer> tcl) {
        if (mWorker != null) {
            mWorker.onSurfaceAvailable(surface, width, height, tcl);
        } else {
            LogUtils.e(TAG,"onSurfaceAvailable### worker null.");
        }
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (mWorker != null) {
            mWorker.onSurfaceSizeChanged(surface, width, height);
        } else {
            LogUtils.e(TAG,"onSurfaceSizeChanged### worker null.");
        }
    }

    /**
     * Without a worker, the base class supplies the return value.
     */
    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        if (mWorker != null) {
            return mWorker.onSurfaceDestroyed(surface);
        } else {
            LogUtils.e(TAG,"onSurfaceDestroyed### worker null.");
        }

        return super.onSurfaceDestroyed(surface);
    }
}
