/*
 * An Activity-hosted WindVane WebView that routes JS bridge events to business handlers chosen by
 * event code, and reports page lifecycle steps as numbered events. Construction registers the view
 * as a listener on its own AliyunWebViewEventService and fires 300. Handling 300 fills
 * mJsBridgebizHandlerMap, adds mJsBridgeBizDispatcher to the shared WVEventService and subscribes
 * three EventBus receivers under uuid. onPause, onResume and onActivityResult fire 301, 302 and
 * 304, and onDestroy fires 303, which undoes that setup. Events then pass from WVEventService to
 * the dispatcher, which looks up a handler by the decimal event code and calls it only after its
 * accept agrees.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云APPH5 WebViewCore，定制实现了旧APPH5的交互业务
 * 封装了旧APPH5和H5 JS业务的交互功能，提供了Alijs的基础功能
 */
public class AliyunWVWebview extends WVWebView implements AliyunWebViewEventListener {

    /**
     * A business handler can be bound to one or more event codes; the dispatcher calls accept
     * first and handler only when accept returns true, passing the same arguments to both.
     */
    public interface JsBridgeBizHandler {
        /**
         * 事件分发接口
         *
         * @param activity        Context
         * @param eventType       事件类型
         * @param wVEventContext  执行上下文（来源标识，JS对象）
         * @param eventParameters 事件参数
         */
        void handler(Activity activity, int eventType, WVEventContext wVEventContext,
                     Object... eventParameters);

        /**
         * @param activity        Context
         * @param eventType       事件类型
         * @param wVEventContext  执行上下文（来源标识，JS对象）
         * @param eventParameters 事件参数
         */
        boolean accept(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters);

        void putLocalData(IWVWebView wvWebView, String key, Object value);

        Object getLocalData(IWVWebView wvWebView, String key);

        /**
         * 资源释放
         */
        void destroy();
    }

    /**
     * A random id made per instance. It is exposed to JS as windvane_host_tag, used as the event
     * context when EventBus results are passed back to WindVane, and used as the EventBus receiver
     * key so that 303 drops only this view's receivers.
     */
    protected String uuid = UUID.randomUUID().toString();//WebView标记符，如果多个WebView界面同时存在，WebView进行区分
    /**
     * The last URL passed to loadUrl; it becomes about:blank after onDestroy.
     */
    protected String url;//基础url
    /**
     * Set only from an Activity context in the constructor and nulled at the end of onDestroy;
     * handlers receive it and the safe-link dialog uses it.
     */
    protected Activity activity;//alijs接口执行容器Activity
    private ProgressDialog mProgressDialog;//对话框
    private AliyunWebViewEventService aliyunWVEventService = new AliyunWebViewEventService();
    /**
     * Keyed by String.valueOf(event code), such as "100003" rather than the int; one handler
     * instance may sit under several keys.
     */
    private Map<String, JsBridgeBizHandler> mJsBridgebizHandlerMap = new HashMap<String, JsBridgeBizHandler>();//事件handler与WebCore绑定

    private boolean mLockNativeSroll = false;

    /**
     * alijs事件统一分发处理类
     */
    private WVEventListener mJsBridgeBizDispatcher = new WVEventListener() {

        @Override
        public WVEventResult onEvent(int eventType, WVEventContext wVEventContext, Object... eventParameters) {
            String eventTypeKey = String.valueOf(eventType);
            JsBridgeBizHandler jsBridgeBizHandler = mJsBridgebizHandlerMap.get(eventTypeKey);

            if (jsBridgeBizHandler != null && jsBridgeBizHandler.accept(activity, eventType,
                    wVEventContext, eventParameters)) {
                jsBridgeBizHandler.handler(activity, eventType, wVEventContext, eventParameters);
            }
            return null;
        }
    };

    public void lockScrollEvent() {
        mLockNativeSroll = true;
    }

    public void releaseScrollEvent() {
        mLockNativeSroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public AliyunWVWebview(Context context) {
        this(context, null);
    }

    public AliyunWVWebview(Context context, AttributeSet attrs) {
        // Looks up the platform webViewStyle attribute id at runtime through the system Resources,
        // so the default WebView style applies.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public AliyunWVWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A non-Activity context throws after super has run, so init never registers handlers or
        // listeners for that instance.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            throw new IllegalArgumentException("需要在Activity容器中使用");
        }

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        this.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        this.getSettings().setLightTouchEnabled(true);

        //唯一标记符，用于标记多个WebViewCore
        this.addJsObject("windvane_host_tag", uuid);

        //注册事件监听Service
        this.registerAliyunWVEventListener(this);
        // Must come after the listener registration above: this 300 event is what reaches
        // onWebViewEvent and builds the handler map, the dispatcher hookup and the EventBus
        // receivers.
        aliyunWVEventService.onEvent(activity, 300, this, new Object());
    }

    @Override
    public void onResume() {
        super.onResume();
        aliyunWVEventService.onEvent(activity, 302, this, new Object());
    }

    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes requestCode, resultCode and data as the event arguments, before WindVane's own
        // result handling.
        aliyunWVEventService.onEvent(activity, 304, this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        aliyunWVEventService.onEvent(activity, 301, this, new Object());
    }

    /**
     * The teardown order matters. 303 is fired while this view is still a listener, so its own
     * cleanup runs; only then is the view unregistered, detached, blanked and destroyed. The view
     * must not be reused afterwards, because activity is null.
     */
    public void onDestroy() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        aliyunWVEventService.onEvent(activity, 303, this, new Object());
        this.unRegisterAliyunWVEventListener(this);

        //移除WebView界面
        setVisibility(View.GONE);
        removeAllViews();

        //停止H5 JS脚本
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Goes through the loadUrl override below, so url ends up as about:blank.
        loadUrl("about:blank");
        destroy();
        activity = null;
    }

    public void registerAliyunWVEventListener(final AliyunWebViewEventListener eventListener) {
        aliyunWVEventService.addEventListener(eventListener);
    }

    public void unRegisterAliyunWVEventListener(final AliyunWebViewEventListener eventListener) {
        aliyunWVEventService.removeEventListener(eventListener);
    }

    @Override
    public void onWebViewEvent(Activity activity, int eventType, IWVWebView wvWebView, Object... objArg) {
        if (eventType == 300) {
            //注册JS事件处理器
            JsBridgeBizHandler loginEventHandler = new LoginBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100003), loginEventHandler);
            this.registerBizHandler(String.valueOf(100004), loginEventHandler);
            this.registerBizHandler(String.valueOf(100005), loginEventHandler);

            JsBridgeBizHandler navigationEventHandler = new NavigationBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100001), navigationEventHandler);
            this.registerBizHandler(String.valueOf(100002), navigationEventHandler);

            JsBridgeBizHandler shareEventHandler = new ShareBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100006), shareEventHandler);

            JsBridgeBizHandler progressHandler = new ProgressBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100023), progressHandler);

            JsBridgeBizHandler resultHandler = new ResultBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100020), resultHandler);
            this.registerBizHandler(String.valueOf(100021), resultHandler);
            this.registerBizHandler(String.valueOf(100022), resultHandler);

            JsBridgeBizHandler certificationHandler = new CertificationBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100007), certificationHandler);
            this.registerBizHandler(String.valueOf(100008), certificationHandler);
            this.registerBizHandler(String.valueOf(100024), certificationHandler);
            this.registerBizHandler(String.valueOf(100009), certificationHandler);

            JsBridgeBizHandler toastHandler = new ToastBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(3005), toastHandler);
            this.registerBizHandler(String.valueOf(100019), toastHandler);
            this.registerBizHandler(String.valueOf(100018), toastHandler);

            JsBridgeBizHandler dialogHandler = new DialogBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100010), dialogHandler);
            this.registerBizHandler(String.valueOf(100011), dialogHandler);
            this.registerBizHandler(String.valueOf(100012), dialogHandler);
            this.registerBizHandler(String.valueOf(100014), dialogHandler);

            this.registerBizHandler(String.valueOf(100015), dialogHandler);
            this.registerBizHandler(String.valueOf(100016), dialogHandler);
            this.registerBizHandler(String.valueOf(100017), dialogHandler);

            JsBridgeBizHandler scrollHandler = new ScrollBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100013), scrollHandler);

            JsBridgeBizHandler loadHandler = new LoadBizHandler(activity, this);
            this.registerBizHandler(String.valueOf(100050), loadHandler);
            this.registerBizHandler(String.valueOf(100051), loadHandler);
            this.registerBizHandler(String.valueOf(100052), loadHandler);

            //注册事件分发器
            WVEventService.getInstance().addEventListener(mJsBridgeBizDispatcher);

            //注册事件处理器
            EventBus.getInstance().regist(activity.getApplicationContext(), "login_success_finish",
                    new EventReceiver(uuid) {
                        @Override
                        public void onReceiver(Map<String, Object> params, Bundle data) {
                            // Turns the app-wide login result into a WindVane event whose context
                            // is this view's uuid, so the handler registered for 100004 receives
                            // it.
                            WVEventService.getInstance().onEvent(
                                    100004,
                                    AliyunWVWebview.this.uuid,
                                    "");
                        }
                    }
            );

            EventBus.getInstance().regist(activity.getApplicationContext(), "login_failed_finish",
                    new EventReceiver(uuid) {
                        @Override
                        public void onReceiver(Map<String, Object> params, Bundle data) {
                            WVEventService.getInstance().onEvent(
                                    100005,
                                    AliyunWVWebview.this.uuid,
                                    "");
                        }
                    }
            );

            EventBus.getInstance().regist(activity.getApplicationContext(), "aliyun_name_certification_message",
                    new EventReceiver(uuid) {
                        @Override
                        public void onReceiver(Map<String, Object> params, Bundle data) {
                            Integer result = (Integer) (params.get("result"));
                            // The certification result maps 1 to 100008, 0 to 100009 and 3 to
                            // 100024; any other value posts nothing.
                            if (result == 1) {
                                WVEventService.getInstance().onEvent(
                                        100008,
                                        AliyunWVWebview.this.uuid,
                                        "");
                            } else if (result == 0) {
                                WVEventService.getInstance().onEvent(
                                        100009,
                                        AliyunWVWebview.this.uuid,
                                        "");
                            } else if (result == 3) {
                                WVEventService.getInstance().onEvent(
                                        100024,
                                        AliyunWVWebview.this.uuid,
                                        "");
                            }
                        }
                    }
            );
        }

        if (eventType == 303) {
            // Unregisters by uuid, the key that each receiver above was created with.
            EventBus.getInstance().unregist(activity.getApplicationContext(), uuid);

            //解除JS事件分发器为监听者
            WVEventService.getInstance().removeEventListener(mJsBridgeBizDispatcher);

            // Clearing drops the handler instances, so no code maps to a handler after teardown.
            mJsBridgebizHandlerMap.clear();
        }
    }

    /**
     * Replaces any handler already under the same key; the key must be the decimal event code
     * string that the dispatcher builds.
     */
    public void registerBizHandler(String eventType, JsBridgeBizHandler jsBridgeBizHandler) {
        mJsBridgebizHandlerMap.put(eventType, jsBridgeBizHandler);
    }

    public void unRegisterBizHandler(String eventType) {
        mJsBridgebizHandlerMap.remove(eventType);
    }

    protected void showDlg(Context context, String title, String msg) {
        try {
            // The dialog is indeterminate and cancelable. Any Throwable thrown while showing it is
            // swallowed, and mProgressDialog then keeps its previous reference.
            mProgressDialog = ProgressDialog.show(context, title, msg, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog.dismiss();
                }
            });
        } catch (Throwable e) {
        }
    }

    protected void hideDlg() {
        try {
            // Only dismisses; the reference is kept until onDestroy clears it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 通知H5用户登录结果
     * @param isAppLoginSuccess APP端登陆是否成功
     */
    protected void notifyH5LoginResult(boolean isAppLoginSuccess) {
        JSONObject resultObj = new JSONObject();
        try {
            // && binds tighter than ?:, so the status is success only when both the flag and
            // AccountService.isLogin() are true; when the flag is false, AccountService is not
            // queried.
            resultObj.put("loginStatus", isAppLoginSuccess && ARouter.getInstance()
                    .navigation(AccountService.class).isLogin() ? "success" : "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //{"loginStatus" : "success/failed"}
        WVStandardEventCenter.postNotificationToJS(this, "aliyunAppLoginNotification", resultObj.toString());
    }

    /**
     * 通知JS
     *
     * @param eventName   事件名
     * @param messageBody 消息体
     */
    protected void notifyToJs(String eventName, String messageBody) {
        WVStandardEventCenter.postNotificationToJS(this, eventName, messageBody);
    }

    /**
     * H5 重定向到目标地址
     */
    protected void redirectH52Target(final String url, boolean clearHistory) {
        // History is cleared before the load, so back navigation cannot return to the pages before
        // the target.
        if (clearHistory) {
            clearHistory();
        }

        // Only URLs starting with http, https included, are checked; other schemes load directly.
        // An http URL that isSafeLink rejects goes to the warning dialog instead of loading.
        if (url.startsWith("http") && !CommonUriUtils.isSafeLink(url)) {
            showSafeRemindDialog(url);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Recorded after the load starts, for every caller, including redirectH52Target and
        // onDestroy.
        this.url = url;
    }

    /**
     * Either button finishes the hosting activity. The confirm button opens the URL in an outside
     * app through ACTION_VIEW rather than in this view, and a missing app is only logged.
     */
    private void showSafeRemindDialog(final String url) {
        final Activity owner = this.activity;
        new AlertDialog.Builder(this.activity, AlertDialog.THEME_HOLO_LIGHT).setTitle(owner.getString(R.string
                .tips_title))
                .setMessage(owner.getString(R.string.scan_safe_tips, url))
                .setPositiveButton(owner.getString(R.string
                        .scan_open_link), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            owner.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            AppLogger.error("windvane_", "ActivityNotFoundException: content=" + url);
                        }
                        owner.finish();
                    }
                }).setNegativeButton(owner.getString(R.string.cancel), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                owner.finish();
            }
        }).show();
    }
}
