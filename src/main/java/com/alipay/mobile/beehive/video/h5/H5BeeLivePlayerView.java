/*
 * Embeds a live-player view in an H5 page as a shell: it owns a FrameLayout and delegates the real
 * work to a worker embed view. getView and onReceivedRender both read the mode (default "live")
 * and the userId and feedId query values of the src URL. pendingCreateWorker then builds an RTC
 * worker or an H5BeeLivePlayerViewWorker, but only when the mode differs from the current one, and
 * it tears the old worker down first. Lifecycle, message and surface callbacks are forwarded to
 * the current worker and are only logged when there is none. Bridge messages tell the page when it
 * may render and when an RTC worker could not be built.
 */
package com.alipay.mobile.beehive.video.h5;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.HashMap;
import java.util.Map;

/**
 * 本类仅作容器，默认工作者是H5BeeLivePlayerViewWorker
 * 在这里根据mode判断是否需要创建RTC的worker来渲染页面
 */
public class H5BeeLivePlayerView extends H5BaseEmbedView {
    private static final String TAG = "H5BeeLivePlayerView";
    /**
     * Stays the same container across mode changes; only the worker view inside it is swapped, so
     * the View returned to the page does not change.
     */
    private FrameLayout wrapper;
    /**
     * Mode of the current worker; it is null until the first pendingCreateWorker call, so that
     * first call always creates a worker.
     */
    private String mMode;
    /**
     * Size, ids and params are cached from the latest getView and reused when a worker is created
     * later from onReceivedRender.
     */
    private int mWidth;
    private int mHeight;
    private String mViewId;
    private String mType;
    private Map<String, String> mParams;
    /**
     * Null before the first creation and when RTC mode lacks userId or feedId, which is why every
     * forwarding method checks it.
     */
    private H5BaseEmbedView mWorker;
    private String mElementId; // DOM Id

    /**
     * The worker is created before canrender is sent, so its view is already inside wrapper when
     * the page is told it may render; repeated calls reuse the same wrapper.
     */
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        mWidth = width;
        mHeight = height;
        mViewId = viewId;
        mType = type;
        mParams = params;
        if(mParams != null){
            mElementId = mParams.get("id");
        }
        if (wrapper == null) {
            wrapper = new FrameLayout(mContext.get());
        }
        pendingCreateWorkerInGetView(params);
        notifyCanRender(params);
        return wrapper;
    }

    /**
     * 选择加载直播或RTC
     */
    private void pendingCreateWorkerInGetView(Map<String, String> params) {
        LogUtils.debug(TAG, "pendingCreateWorkerInGetView###");
        String mode = null;
        if (params != null) {
            mode = params.get("mode");
        }

        String uid = null;
        String feedId = null;
        Map<String, String> paramsUrl = getUrlParams(params);
        if (paramsUrl != null) {
            uid = paramsUrl.get("userId");
            feedId = paramsUrl.get("feedId");
        }

        pendingCreateWorker(mode, uid, feedId, "getView");
    }

    /**
     * 通知h5页面，可以渲染了
     */
    private void notifyCanRender(Map<String, String> params){
        // Sends {"elementid": id}, or an empty object when params is null.
        LogUtils.debug(TAG, "notifyCanRender###");
        JSONObject data = new JSONObject();
        if(params != null){
            data.put("elementid",params.get("id"));
        }
        sendMsgToH5("nbcomponent.canrender", data, null);
    }

    /**
     * Drops the message without logging when the page reference has been cleared or the page has
     * no bridge.
     */
    private void sendMsgToH5(String msgName, JSONObject data, H5CallBack callback) {
        H5Page h5Page = mH5Page.get();
        if (h5Page != null) {
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb(msgName, data, callback);
            }
        }
    }

    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewAttachedToWebView(width, height, viewId, type, params);
        } else {
            LogUtils.debug(TAG, "onEmbedViewAttachedToWebView### worker null.");
        }
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String type, Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewDetachedFromWebView(width, height, viewId, type, params);
        } else {
            LogUtils.debug(TAG, "onEmbedViewDetachedFromWebView### worker null.");
        }
    }

    private Map<String, String> getUrlParams(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return doParseUrlString(params.get("src"));
    }

    private Map<String, String> getUrlParams(JSONObject param) {
        if (param == null) {
            return null;
        }
        return doParseUrlString(param.getString("src"));
    }

    /**
     * For example, "x?userId=7&feedId=9" gives {userId=7, feedId=9}. Only the text between the
     * first and any second '?' is used, and "a=b=c" keeps "b". With no '?' the index error is
     * caught and null is returned. A pair without '=' stops the loop, and the pairs already parsed
     * are returned. A repeated name keeps its last value.
     */
    private Map<String, String> doParseUrlString(String src) {
        Map<String, String> paramsUrl = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                String[] paramsArray = src.split("\\?");
                String realpars = paramsArray[1];
                if (!TextUtils.isEmpty(realpars)) {
                    paramsUrl = new HashMap<>();
                    String[] urlParams = realpars.split("&");
                    for (String urlParam : urlParams) {
                        paramsUrl.put(urlParam.split("=")[0], urlParam.split("=")[1]);
                    }
                }
            } catch (Throwable throwable) {
                LogUtils.recordException(TAG, new Throwable("Record parse urlParams exception." + throwable.getMessage(), throwable));
            }
        }
        return paramsUrl;
    }

    @Override
    public void onReceivedRender(JSONObject param, H5BridgeContext bridgeContext) {
        String mode = null;
        if (param != null) {
            mode = param.getString("mode");
        }

        String uid = null;
        String feedId = null;
        Map<String, String> paramsUrl = getUrlParams(param);
        if (paramsUrl != null) {
            uid = paramsUrl.get("userId");
            feedId = paramsUrl.get("feedId");
        }

        // Runs before forwarding, so a render request carrying a new mode switches workers first
        // and the new worker receives this same render call.
        pendingCreateWorker(mode, uid, feedId, "onReceivedRender");

        if (mWorker != null) {
            mWorker.onReceivedRender(param, bridgeContext);
        } else {
            LogUtils.debug(TAG, "onReceivedRender### worker null.");
        }
    }

    @Override
    public View getSpecialRestoreView(int width, int height, String viewId, String type, Map<String, String> params) {
        if (mWorker != null) {
            return mWorker.getSpecialRestoreView(width, height, viewId, type, params);
        } else {
            LogUtils.debug(TAG, "getSpecialRestoreView### worker null.");
        }
        return null;
    }

    @Override
    public Bitmap getSnapshot(int width, int height, String viewId, String type, Map<String, String> params) {
        if (mWorker != null) {
            return mWorker.getSnapshot(width, height, viewId, type, params);
        } else {
            LogUtils.debug(TAG, "getSnapshot### worker null.");
        }
        return null;
    }

    @Override
    public void triggerPreSnapshot() {
        if (mWorker != null) {
            mWorker.triggerPreSnapshot();
        } else {
            LogUtils.debug(TAG, "triggerPreSnapshot### worker null.");
        }
    }

    /**
     * TextUtils.equals is case-sensitive, so "rtc" after "RTC" rebuilds the worker although both
     * select RTC, while an identical mode, such as from getView followed by onReceivedRender, does
     * nothing.
     */
    private void pendingCreateWorker(String mode, String uid, String feedId, String caller) {
        if (TextUtils.isEmpty(mode)){
            mode = "live";
            LogUtils.debug(TAG, "pendingCreateWorker### mode null ,set to default: " + mode);
        }
        LogUtils.debug(TAG, "pendingCreateWorker### mode = " + mode + ",uid = " + uid + " ,caller="+caller);
        if (!TextUtils.equals(mode, mMode)) {

            // Old views are cleared and the old worker is destroyed before the switch, so wrapper
            // only ever holds one worker's view.
            if (wrapper != null) {
                wrapper.removeAllViews();
            }

            if (mWorker != null) {
                mWorker.onEmbedViewDestory(mWidth, mHeight, mViewId, mType, mParams);
                mWorker.onWebViewDestory();
            }
            // mMode is set even if creation below fails, so a later call with the same RTC mode
            // does not retry.
            mMode = mode;

            // 需要根据mode，在这里决定worker create的参数
            if ("RTC".equalsIgnoreCase(mMode)) {
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(feedId)) {
                    // The two ids are joined with '|'; userId 7 and feedId 9 give "7|9".
                    mWorker = RTCManagerUtil.createRTCWorker(uid + "|" + feedId);
                } else {
                    LogUtils.debug(TAG, "RTC mode ,but uid or feedId null, create worker return null.");
                    mWorker = null;
                    onCreateRTCPlayerError();
                }
            } else {
                //默认是直播
                mWorker = new H5BeeLivePlayerViewWorker();
            }

            if (mWorker != null) {
                // The worker receives onCreate before getView, and getView uses the size and
                // params cached from the shell's getView rather than those of a render request.
                mWorker.onCreate(mContext.get(), mH5Page.get());

                View viewProxy = mWorker.getView(mWidth, mHeight, mViewId, mType, mParams);
                if (viewProxy != null) {
                    wrapper.addView(viewProxy, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    LogUtils.debug(TAG, "Worker create view failed. worker = " + mWorker);
                }
            } else {
                LogUtils.debug(TAG, "Create worker failed.");
            }
        }
    }

    /**
     * RTC创建失败通知
     */
    private void onCreateRTCPlayerError() {
        // Builds {"data":{"code":ordinal,"element":id}}; element is added after errorStr is placed
        // into callbackMsg and still appears, because callbackMsg holds that same object. The code
        // is the INVALID_PARAM enum ordinal.
        JSONObject callbackMsg = new JSONObject();
        JSONObject errorStr = new JSONObject();
        errorStr.put("code", H5Event.Error.INVALID_PARAM.ordinal());
        callbackMsg.put("data", errorStr);
        errorStr.put("element", mElementId);
        LogUtils.error(TAG, "onCreateRTCPlayerError err =  " + callbackMsg);
        sendMsgToH5("nbcomponent.live-player.onChangeState", callbackMsg, null);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params, int visibility) {
        if (mWorker != null) {
            mWorker.onEmbedViewVisibilityChanged(width, height, viewId, type, params, visibility);
        } else {
            LogUtils.debug(TAG, "onEmbedViewVisibilityChanged### worker null.");
        }
    }

    @Override
    public void onWebViewResume() {
        if (mWorker != null) {
            mWorker.onWebViewResume();
        } else {
            LogUtils.debug(TAG, "onWebViewResume### worker null.");
        }
    }

    @Override
    public void onWebViewPause() {
        if (mWorker != null) {
            mWorker.onWebViewPause();
        } else {
            LogUtils.debug(TAG, "onWebViewPause### worker null.");
        }
    }

    @Override
    public void onWebViewDestory() {
        if (mWorker != null) {
            mWorker.onWebViewDestory();
        } else {
            LogUtils.debug(TAG, "onWebViewDestory### worker null.");
        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject param, H5BridgeContext bridgeContext) {
        if (mWorker != null) {
            mWorker.onReceivedMessage(event, param, bridgeContext);
        } else {
            LogUtils.debug(TAG, "onReceivedMessage### worker null.");
        }
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
        if (mWorker != null) {
            mWorker.onEmbedViewDestory(width, height, viewId, type, params);
        } else {
            LogUtils.debug(TAG, "onEmbedViewDestory### worker null");
        }
    }


    @Override
    public void onEmbedViewParamChanged(int width, int height, String viewId, String type, Map<String, String> params, String[] newForKeys, String[] newForValues) {
        if (mWorker != null) {
            mWorker.onEmbedViewParamChanged(width, height, viewId, type, params, newForKeys, newForValues);
        } else {
            LogUtils.debug(TAG, "onEmbedViewParamChanged### worker null.");
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWorker != null) {
            mWorker.onRequestPermissionResult(requestCode, permissions, grantResults);
        } else {
            LogUtils.debug(TAG, "onEmbedViewParamChanged### worker null.");
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> resultCallBack) {
        if (mWorker != null) {
            mWorker.onSurfaceAvailable(surface, width, height, resultCallBack);
        } else {
            LogUtils.debug(TAG, "onEmbedViewParamChanged### worker null.");
        }
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (mWorker != null) {
            mWorker.onSurfaceSizeChanged(surface, width, height);
        } else {
            LogUtils.debug(TAG, "onSurfaceSizeChanged### worker null.");
        }
    }

    @Override
    public boolean onSurfaceDestroyed(Surface surface) {
        // The worker's result is ignored; the return value always comes from the base class.
        if (mWorker != null) {
            mWorker.onSurfaceDestroyed(surface);
        } else {
            LogUtils.debug(TAG, "onSurfaceDestroyed### worker null.");
        }
        return super.onSurfaceDestroyed(surface);
    }
}
