/*
 * WindVane plugin that receives named actions from H5 pages and answers each one through the
 * WVCallBackContext. Most actions are not handled here: execute maps the action string to a
 * numeric event ID and posts it to WVEventService, together with the host page's tag and the raw
 * params, then replies success at once. Share, native-view navigation, tracking and record-draft
 * requests are handled in this class. Share outcomes reach the page later as a umShareFinishEvent
 * notification, and record drafts are read from, and subjects written to, the app cache.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.record.entity.RecordUrlCache;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.UMShareAPI;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WindVaneJsBridge extends WVApiPlugin {

    /**
     * Key looked up in the web view's JS object table by getHostTag; whatever the host stored
     * under it is sent as the tag with every posted event.
     */
    public static final String JS_BRIDGE_WINDVANE_HOST_TAG = "windvane_host_tag";
    public static final String JS_BRIDGE_WINDVANE_LOGIN_TAG = "windvane_login_tag";
    /**
     * Event IDs below are offsets from this base: 1 to 24 for page actions, then 50 to 52 for
     * navigation bar items, so finishPayment posts base + 2. Listeners match these exact values,
     * so renumbering one breaks whoever listens for it.
     */
    public static final int JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE = 0x186a0;
    public static final int JS_BRIDGE_EVENT_WINDVANE_CHARGE_ACCOUNT = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 1;
    public static final int JS_BRIDGE_EVENT_WINDVANE_FINISH_PAYMENT = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 2;

    public static final int JS_BRIDGE_EVENT_WINDVANE_OPEN_WINDOW = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 3;
    public static final int JS_BRIDGE_EVENT_WINDVANE_NATIVE_LOGIN_SUCCESS_FINISH = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 4;
    public static final int JS_BRIDGE_EVENT_WINDVANE_NATIVE_LOGIN_FAILED_FINISH = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 5;
    public static final int JS_BRIDGE_EVENT_WINDVANE_PUT_ON_RECORD = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 6;

    public static final int JS_BRIDGE_EVENT_WINDVANE_DO_IDENTITY_CERTIFY = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 7;
    public static final int JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_SUCCESS = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 8;
    public static final int JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_FAILED = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 9;

    public static final int JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_SHOW = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 10;
    public static final int JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_COMPLETE = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 11;
    public static final int JS_BRIDGE_EVENT_WINDVANE_VOTE_DIALOG_SHOW = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 12;
    public static final int JS_BRIDGE_EVENT_WINDVANE_CLOSE_WINDOW = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 13;

    public static final int JS_BRIDGE_EVENT_WINDVANE_SEEK_ANSWER = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 14;
    public static final int JS_BRIDGE_EVENT_WINDVANE_ADD_ANSWER = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 15;
    public static final int JS_BRIDGE_EVENT_LOCK_NATIVE_SCROLL = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 16;
    public static final int JS_BRIDGE_EVENT_RELEASE_NATIVE_SCROLL = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 17;
    public static final int JS_BRIDGE_EVENT_STUDENT_CERTIFY_FINISH = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 18;

    public static final int JS_BRIDGE_EVENT_STUDENT_CERTIFY_CLOSED = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 19;
    public static final int JS_BRIDGE_EVENT_INDOOR_MAP_START_LOCATION = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 20;
    public static final int JS_BRIDGE_EVENT_INDOOR_MAP_STOP_LOCATION = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 21;
    public static final int JS_BRIDGE_EVENT_INDOOR_MAP_SHOW_LOCATION_INFO = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 22;

    public static final int JS_BRIDGE_EVENT_NEW_RECORD_UPLOAD = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 23;

    public static final int JS_BRIDGE_EVENT_WINDVANE_IDENTITY_CERTIFY_CERTIFYING = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 24;

    public static final int JS_BRIDGE_EVENT_NAVIGATOR_SET_NAVI_BAR_RIGHT_ITEM = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 50;
    public static final int JS_BRIDGE_EVENT_NAVIGATOR_CLEAR_NAVI_BAR_RIGHT_ITEM = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 51;
    public static final int JS_BRIDGE_EVENT_NAVIGATOR_AUTO_RESET_RIGHT_ITEM = JS_BRIDGE_EVENT_WINDVANE_CUSTOM_EVENT_BASE + 52;

    public static final String JS_BIRDGE_RENEW_CHARGE_ACCOUNT = "chargeAccount";
    public static final String JS_BIRDGE_RENEW_FINISH_PAYMENT = "finishPayment";
    public static final String JS_BRIDGE_PARAM_CHARGE_CHARGE_URL = "chargeUrl";
    /**
     * payResult values compared in finishPayment; only "failed" changes the reply.
     */
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS = "payResult";
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE = "msg";

    public static final String JS_BRIDGE_CONST_PAY_SUCCESS = "success";
    public static final String JS_BRIDGE_CONST_PAY_PROCESSING = "process";
    public static final String JS_BRIDGE_CONST_PAY_FAILED = "failed";

    public static final String JS_BRIDGE_SET_NAVI_BAR_RIGHT_ITEM = "setNaviBarRightItem";
    public static final String JS_BRIDGE_CLEAR_NAVI_BAR_RIGHT_ITEM = "clearNaviBarRightItem";

    public static final String JS_BRIDGE_OPEN_NATIVE_VIEW = "openNativeView";
    public static final String JS_BRIDGE_LOGIN = "openWindow";
    public static final String JS_BRIDGE_SHARE = "share";
    public static final String JS_BRIDGE_CLOSE_WINDOW = "closeWindow";

    public static final String JS_BRIDGE_PARAM_SHARE_TITLE = "title";
    public static final String JS_BRIDGE_PARAM_SHARE_CONTENT = "content";
    public static final String JS_BRIDGE_PARAM_SHARE_TARGET_URL = "url";
    public static final String JS_BRIDGE_PARAM_SHARE_ICON = "imageUrl";
    public static final String JS_BRIDGE_PARAM_SHARE_CHANNELS = "channel";
    public static final String JS_BRIDGE_PARAM_NEW_WINDOW = "newWindow";
    public static final String JS_BRIDGE_PARAM_NEW_AUTO_LOGIN = "newAutoLogin";
    public static final String JS_BRIDGE_PARAM_IS_JS_CALL_LOGIN = "isJsCallLogin";

    public static final String JS_BRIDGE_PARAM_IS_LOGIN = "isLogin";
    public static final String JS_BRIDGE_PARAM_TARGET_URL = "targetUrl";
    public static final String JS_BRIDGE_PARAM_CURRENT_URL = "currentUrl";
    public static final String JS_BRIDGE_PARAM_ORDER_ID = "orderId";
    public static final String JS_BRIDGE_PARAM_H5_CALLBACK_URL = "callback";
    public static final String JS_BRIDGE_PARAM_SPONSORED_LINKS = "sponsoredLinks";
    public static final String JS_BRIDGE_PARAM_RESOURCEID = "map_resource_id";
    public static final String JS_BRIDGE_PARAM_PLANTFORM = "plantform";
    public static final String JS_BRIDGE_UT_LOG = "utLog";

    public static final String JS_BRIDGE_PUT_ON_RECORD = "putOnRecord";
    public static final String JS_BRIDGE_DO_IDENTITY_CERTIFY = "doIdentityCertify";
    public static final String JS_BRIDGE_COMMENT_DIALOG_SHOW = "commentDialogShow";
    public static final String JS_BRIDGE_COMMENT_DIALOG_COMPLETE = "commentDialogComplete";

    public static final String JS_BRIDGE_VOTE_DIALOG_SHOW = "voteDialogShow";
    public static final String JS_BRIDGE_SEEK_ANSWER_SHOW = "seekAnswerShow";
    public static final String JS_BRIDGE_ADD_ANSWER_SHOW = "addAnswerShow";
    public static final String JS_BRIDGE_LOCK_NATIVE_SCROLL = "lockNativeScroll";

    public static final String JS_BRIDGE_RELEASE_NATIVE_SCROLL = "releaseNativeScroll";
    public static final String JS_BRIDGE_STUDENT_CERTIFY_FINISH = "studentCertifyFinished";
    public static final String JS_BRIDGE_STUDENT_CERTIFY_CLOSED = "studentCertifyClosed";
    public static final String JS_BRIDGE_UPLOAD_NEW_RECORD = "uploadRecordData";

    public static final String JS_BRIDGE_CONST_TRUE = "true";
    public static final String JS_BRIDGE_CONST_FALSE = "false";

    public static final String JS_BRIDGE_INDOOR_MAP_START_LOCATION = "startIndoorLocation";
    public static final String JS_BRIDGE_INDOOR_MAP_STOP_LOCATION = "stopIndoorLocation";
    public static final String JS_BRIDGE_INDOOR_MAP_SHOW_LOCATION_INFO = "showLocationInfo";

    /**
     * Lookup table for openNativeView: only these four viewName values route anywhere, and any
     * other name makes the call fail.
     */
    private Map<String, String> viewPathMap = new HashMap<String, String>() {{
        put("domain-search", "/app/common/search");
        put("main", "/app/home");
        put("dnsIndexView", "/dns/home");
        put("ecsBuyView", "/ecs/buy/setting");
    }};
    public static final String JS_BRIDGE_PARAM_UT_LOG_MODULE = "module";
    public static final String JS_BRIDGE_PARAM_UT_LOG_POINT = "point";

    private static final String TAG = WindVaneJsBridge.class.getSimpleName();

    /**
     * Returns the host tag string, or null when nothing is stored or the stored string is empty,
     * so listeners see one value for "no tag". The cast throws ClassCastException if a non-String
     * object was stored under the key.
     */
    private String getHostTag() {
        String tagStr = null;
        Object tag = mWebView.getJsObject(JS_BRIDGE_WINDVANE_HOST_TAG);
        if (tag != null) {
            tagStr = (String) tag;
            if (TextUtils.isEmpty(tagStr)) {
                tagStr = null;
            }
        }
        return tagStr;
    }

    /**
     * 拦截前端的url并执行相关操作。
     *
     * @param action 前端过来的参数
     * @param params json string parameter
     * @param callback js回调，可通过该callback返回执行结果给前端
     * @return 总是返回true，未处理的action通过callback返回错误
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Forwarding branches such as this one reply success right after posting the event; the
        // reply says only that the event was handed to WVEventService, not that any listener acted
        // on it or exists.
        if (JS_BIRDGE_RENEW_CHARGE_ACCOUNT.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_CHARGE_ACCOUNT, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BIRDGE_RENEW_FINISH_PAYMENT.equals(action)) {
            // The event is posted before params are parsed, so listeners receive it even when the
            // JSON is malformed and the page gets an error.
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_FINISH_PAYMENT, getHostTag(), params);
            try {
                JSONObject jsonObject = new JSONObject(params);
                String payResult = jsonObject.optString(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS);
                // Only "failed" is reported as an error; "success", "process", any other value, or
                // a missing key (optString gives "") all reply success.
                if (JS_BRIDGE_CONST_PAY_FAILED.equals(payResult)) {
                    callback.error();
                } else {
                    callback.success(new WVResult());
                }
            } catch (JSONException e) {
                callback.error();
            }
        } else if (JS_BRIDGE_LOGIN.equals(action)) {
            // The action string matched here is "openWindow"; it is forwarded unchanged like the
            // other event actions.
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_OPEN_WINDOW, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_SHARE.equals(action)) {
            // Share, native-view and tracking actions are handled in this class and reply through
            // the callback themselves.
            shareContent(params, callback);
        } else if (JS_BRIDGE_OPEN_NATIVE_VIEW.equals(action)) {
            openNativeView(params, callback);
        } else if (JS_BRIDGE_PUT_ON_RECORD.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_PUT_ON_RECORD, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_UT_LOG.equals(action)) {
            trackUtLog(params, callback);
        } else if (JS_BRIDGE_DO_IDENTITY_CERTIFY.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_DO_IDENTITY_CERTIFY, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_STUDENT_CERTIFY_CLOSED.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_STUDENT_CERTIFY_CLOSED, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_STUDENT_CERTIFY_FINISH.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_STUDENT_CERTIFY_FINISH, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_COMMENT_DIALOG_SHOW.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_SHOW, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_COMMENT_DIALOG_COMPLETE.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_COMMENT_DIALOG_COMPLETE, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_VOTE_DIALOG_SHOW.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_VOTE_DIALOG_SHOW, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_CLOSE_WINDOW.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_CLOSE_WINDOW, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_SEEK_ANSWER_SHOW.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_SEEK_ANSWER, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_ADD_ANSWER_SHOW.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_WINDVANE_ADD_ANSWER, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_LOCK_NATIVE_SCROLL.equals(action)) {
            Log.i(TAG, "windvaneJsBridge---lock");
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_LOCK_NATIVE_SCROLL, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_RELEASE_NATIVE_SCROLL.equals(action)) {
            Log.i(TAG, "windvaneJsBridge---release");
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_RELEASE_NATIVE_SCROLL, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_INDOOR_MAP_START_LOCATION.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_INDOOR_MAP_START_LOCATION, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_INDOOR_MAP_STOP_LOCATION.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_INDOOR_MAP_STOP_LOCATION, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_INDOOR_MAP_SHOW_LOCATION_INFO.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_INDOOR_MAP_SHOW_LOCATION_INFO, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_SET_NAVI_BAR_RIGHT_ITEM.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_NAVIGATOR_SET_NAVI_BAR_RIGHT_ITEM, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_CLEAR_NAVI_BAR_RIGHT_ITEM.equals(action)) {
            WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_NAVIGATOR_CLEAR_NAVI_BAR_RIGHT_ITEM, getHostTag(), params);
            callback.success(new WVResult());
        } else if (JS_BRIDGE_UPLOAD_NEW_RECORD.equals(action)) {
            // uploadRecordData carries an "event" field. For example
            // {"event":"getRecordDraft","param":"{\"orderCode\":\"A1\",\"beianUrl\":\"u\"}"} is
            // answered locally by getNewRecordDraft with the nested param string; any other event
            // is broadcast with the whole params and answered success.
            try {
                JSONObject obj = new JSONObject(params);
                String event = obj.optString("event");
                if (TextUtils.equals("getRecordDraft", event)) {
                    // getString throws when "param" is absent, which lands in the catch with an
                    // error reply. The early return stops the success reply below from being sent
                    // as well, because getNewRecordDraft has already answered.
                    getNewRecordDraft(obj.getString("param"), callback);
                    return true;
                }
                WVEventService.getInstance().onEvent(JS_BRIDGE_EVENT_NEW_RECORD_UPLOAD, getHostTag(), params);
            } catch (JSONException e) {
                callback.error();
                return true;
            }
            callback.success(new WVResult());
        } else {
            // Unknown actions still make execute return true; the page learns of the miss only
            // through the HY_NO_HANDLER error result.
            WVResult result = new WVResult();
            result.setResult("HY_NO_HANDLER");
            callback.error(result);
        }
        return true;
    }

    /**
     * Counts a tracking hit from {"module":..,"point":..}. Missing keys become empty strings
     * through optString and are still counted; only unparsable params produce HY_PARAM_ERR.
     */
    private void trackUtLog(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        try {
            JSONObject jsonObject = new JSONObject(params);
            TrackUtils.count(jsonObject.optString(JS_BRIDGE_PARAM_UT_LOG_MODULE), jsonObject.optString(JS_BRIDGE_PARAM_UT_LOG_POINT));
            callback.success(result);
        } catch (JSONException e) {
            result.setResult("HY_PARAM_ERR");
            callback.error(result);
        }
    }

    /**
     * Parses params into ShareContent with fastjson, opens the share panel and replies success as
     * soon as it is opened. The user's eventual choice reaches the page later as a
     * umShareFinishEvent from the listener, not through this callback.
     */
    private void shareContent(String params, final WVCallBackContext callback) {
        ShareContent shareContent = JSON.parseObject(params, ShareContent.class);
        // A null parse result is rejected before any UI work.
        if (shareContent == null) {
            callback.error();
            return;
        }

        // The share panel and the error toast need an Activity; any other context type replies
        // error without sharing.
        if (mContext instanceof Activity) {
            ShareResultListener resultListener = new ShareResultListener() {
                @Override
                public void onResult(SharePlatform platform) {
                    notifyShareResult(platform, "success");
                }

                @Override
                public void onError(SharePlatform platform, Throwable error) {
                    notifyShareResult(platform, "error");
                    // runOnUiThread puts the toast on the UI thread, whatever thread reports the
                    // error.
                    if (mContext != null) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showNewToast("分享失败", 2);
                            }
                        });
                    }

                }

                @Override
                public void onCancel(SharePlatform platform) {
                    notifyShareResult(platform, "cancel");
                }

                @Override
                public void onClickFunction(String function, String url) {
                }

                @Override
                public void onClickExtensions(int index, String title, String url) {
                }
            };
            List<SharePlatform> channelList = null;
            // A null or empty channel list leaves channelList null, and it is passed to
            // ShareService as null. Otherwise each name is converted by SharePlatform.parse in
            // order, so ["a","b"] gives two entries.
            if (CollectionUtils.isNotEmpty(shareContent.channel)) {
                channelList = new ArrayList<>();
                for (String channel : shareContent.channel) {
                    channelList.add(SharePlatform.parse(channel));
                }
            }
            // parseBoolean is true only for "true" in any letter case, so "TRUE" clears the title
            // while null, "1" or "yes" keep it.
            Boolean sharedImage = Boolean.parseBoolean(shareContent.shareImage);
            if (sharedImage) {
                shareContent.title = "";
            }
            // Open share view
            ShareService shareService = ARouter.getInstance().navigation(ShareService.class);
            // When no ShareService is registered nothing opens, yet the page still gets success
            // below.
            if (shareService != null) {
                shareService.open(shareContent.title, shareContent.content, shareContent.url,
                        shareContent.imageUrl, channelList, resultListener);
            }

            callback.success(new WVResult());
        } else {
            callback.error();
        }
    }

    /**
     * Posts {"media": platform, "result": type} to the page. With a null platform, org.json put
     * removes the key, so the page receives only {"result":...}. A JSONException is printed and
     * the notification still goes out with whatever was put.
     */
    private void notifyShareResult(SharePlatform platform, String resultType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("media", platform != null ? platform.toString() : null);
            obj.put("result", resultType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WVStandardEventCenter.postNotificationToJS(mWebView, "umShareFinishEvent", obj.toString());
    }

    @DoNotConfusion
    public static class ShareContent {
        @DoNotConfusion
        public List<String> channel;

        @DoNotConfusion
        public String title;

        @DoNotConfusion
        public String content;

        @DoNotConfusion
        public String url;

        @DoNotConfusion
        public String imageUrl;

        @DoNotConfusion
        public String shareImage;
    }

    /**
     * Expects {"viewName":"main","params":"k=v&k2=v2"}. Missing keys become "" through optString,
     * so viewName is never null; malformed JSON replies error.
     */
    public void openNativeView(String params, WVCallBackContext callback) {
        String viewName;
        String viewParams;
        try {
            JSONObject jsonObject = new JSONObject(params);
            viewName = jsonObject.optString("viewName");
            viewParams = jsonObject.optString("params");
        } catch (JSONException e) {
            callback.error();
            return;
        }
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (viewName.equals("main")) {
        }
        // Names outside viewPathMap, including "", get an error and nothing is forwarded.
        String viewPath = viewPathMap.get(viewName);
        if (TextUtils.isEmpty(viewPath)) {
            callback.error();
        } else {
            // Pairs are split on "&" and then "=", keeping only pieces with exactly one "=":
            // "a=1&b&c=2=3" keeps a=1 only, and an empty params string yields one empty piece that
            // is dropped. Values are not URL-decoded.
            String[] list = viewParams.split("&");
            Bundle data = new Bundle();
            // "target_" carries the route path to the forward handler alongside the page's own
            // pairs. A page pair named "target_" is skipped.
            data.putString("target_", viewPath);

            try {
                for (String aList : list) {

                    String[] parm = aList.split("=");
                    if (parm.length == 2 && !"target_".equals(parm[0])) {
                        data.putString(parm[0], parm[1]);
                    }
                }
                // The "forward" handler receives the bundle; any exception from it is logged and
                // turned into an error reply instead of propagating out of execute.
                Distributor.getInstance().process(mContext, "forward", data, null);
                callback.success(new WVResult());
            } catch (Exception exception) {
                AppLogger.debug(TAG, "Forward intent handler ex, because " + exception.getMessage());
                callback.error();
            }

            // The domain-search count runs after the try, so it is recorded whether or not
            // forwarding succeeded.
            if (!TextUtils.isEmpty(viewName)) {
                if ("domain-search".equals(viewName)) {
                    TrackUtils.count("Home", "DomainRegister");
                }
            }
        }
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results on to the share SDK after the base plugin handles them, so
        // sharing flows started through UMShareAPI receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires {"orderCode":..,"beianUrl":..} with both values non-empty. The code and URL are
     * saved to the subject list first. Then the draft cached under "new_record_subject_" + code is
     * returned under "draft", so code A1 reads key new_record_subject_A1.
     */
    public void getNewRecordDraft(String params, WVCallBackContext ctx) {
        WVResult wvResult = new WVResult();
        Map<String, String> data = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
        });
        // MapUtils.isEmpty treats a null map as empty, so a null parse result also ends here.
        if (MapUtils.isEmpty(data) || !data.containsKey("orderCode")) {
            ctx.error();
            return;
        }
        String recordCode = data.get("orderCode");
        String beianUrl = data.get("beianUrl");
        if (TextUtils.isEmpty(recordCode) || TextUtils.isEmpty(beianUrl)) {
            ctx.error();
            return;
        }
        saveRecordSubject(recordCode, beianUrl);
        // With no cached draft, the default "" fails JSONObject parsing, so the page gets an error
        // even though the subject was already saved above.
        String draftStr = CacheUtils.app.getString("new_record_subject_" + recordCode, "");
        try {
            JSONObject jsonObject = new JSONObject(draftStr);
            wvResult.addData("draft", jsonObject);
            wvResult.setSuccess();
            ctx.success(wvResult);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
            ctx.error();
        }
    }


    /**
     * Keeps a newest-first list of record code and URL pairs in the app cache as JSON. Whether an
     * earlier copy of the same entry is dropped by remove depends on RecordUrlCache equality.
     */
    private void saveRecordSubject(String recordCode, String beianUrl) {
        String recordSubjectJSONList = CacheUtils.app.getString("new_record_subject_list", "");
        RecordUrlCache subject = new RecordUrlCache();
        subject.recordCode = recordCode;
        subject.url = beianUrl;
        List<RecordUrlCache> subjectList;
        if (!TextUtils.isEmpty(recordSubjectJSONList)) {
            subjectList = JSONArray.parseArray(recordSubjectJSONList, RecordUrlCache.class);
            subjectList.remove(subject);
        } else {
            subjectList = new ArrayList<>();
        }
        // Inserting at index 0 keeps the latest call first, so saving B after [A] gives [B, A].
        subjectList.add(0, subject);
        CacheUtils.app.saveString("new_record_subject_list", JSON.toJSONString(subjectList));
    }
}
