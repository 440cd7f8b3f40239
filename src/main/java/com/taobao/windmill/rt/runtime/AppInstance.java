/*
 * Contract for one running mini-app instance. It registers bridge modules and DSL mappings, starts
 * an app or plugin context that reports through LaunchCallback, and hosts pages by name, each
 * backed by an AppRenderer. JS calls reach native code through dispatchInvokeBridge and
 * handleWorkerNotification, and events go back through sendEvent and sendGlobalEvent. The nested
 * proxies carry Activity and app lifecycle callbacks, and WMLFetchListener serves local resources
 * by type.
 */
package com.taobao.windmill.rt.runtime;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.module.BridgeMessage;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.worker.AppWorker;

/**
 * 小程序应用实例接口
 */

public interface AppInstance {

    /**
     * 获取实例id
     **/
    String getInstanceId();

    /**
     * 创建实例
     **/
    void onAppInstanceCreate(Context context);

    /**
     * 注册预设可用的jsbridge
     **/
    void registerAvailableModules();

    void registerExtraModulesMapping();

    /**
     * 启动应用
     **/
    void startApplication(String appId, String bundleUrl, LaunchCallback callback);

    /**
     * 启动插件上下文
     */

    void startPluginContext(String appId, String bundleUrl, String instanceId, LaunchCallback callback);

    void registerPagePerformanceUT(PerformanceAnalysis analysis);

    void setWorkerStateListener(AppWorker.WorkerStateListener listener);

    /**
     * Sets up the common worker from a bundle URL, while initDSLWorker uses a template URL; both
     * are keyed by app id.
     */
    void initCommonWorker(String appId, String bundleUrl);

    /**
     * 初始化DSL worker
     **/
    void initDSLWorker(String appId, String templateUrl);

    /**
     * js dsl 层Module与Api方法的映射关系
     **/
    void initModuleApi(String dslApiMappingUrl, String moduleApiDefUrl);

    void terminate();

    String getCurrentAppId();

    /**
     * 拿Windmill内使用的SDK
     **/
    IDummyInstance getDummySDKInstance();

    /**
     * 处理postMessage
     **/
    void handlePostMessage(String pageName);

    /**
     * Worker通知native执行方法
     **/
    void handleWorkerNotification(BridgeMessage bridgeMessage);

    /**
     * js dsl 调用bridge
     **/
    Object dispatchInvokeBridge(String appId, String bridgeMessage, String payload);

    /**
     * 根据页面标识获取页面的renderer
     **/
    AppRenderer getPageRenderer(String pageName);

    /**
     * 创建appRenderer实例
     **/
    AppRenderer createRenderer(Context context, WMLPageObject wmlPageObject);

    /**
     * 销毁页面容器
     **/
    void closePage(String pageName);

    /**
     * 设定页面显隐
     **/
    void setPageActive(String pageName, boolean isActive);

    /**
     * 发送事件
     **/
    void sendEvent(String pageUrl, AppEvent appEvent);

    /**
     * 发送全局事件
     **/
    void sendGlobalEvent(AppEvent appEvent);

    /**
     * jsbridge调用后上报ut数据
     * @param appId
     * @param bridgeName    调用的bridgeName
     * @param status        调用的状态 可为null
     * @param params        调用的参数 可为null
     */
    void commitBridgeInvokeUT(@NonNull String appId, @NonNull String bridgeName, @Nullable Status status, @Nullable String params);

    /**
     * 拿activity的生命周期通知
     **/
    ActivityLifecycleProxy getActivityLifecycleProxy();

    /**
     * 获取applifecycle通知
     **/
    AppLifecycleProxy getAppLifecycleProxy();

    /**
     * Shared by startApplication and startPluginContext to report how the launch ended.
     */
    interface LaunchCallback {

        void onCompleted();

        /**
         * The failure status and error message are both plain strings, not a Status value.
         */
        void onFailed(String status, String error);

    }

    /**
     * app生命周期代理
     */
    interface AppLifecycleProxy {

        /**
         * App-level hooks take only the result data; the page-level hooks below also take the id
         * of the page concerned.
         */
        void onAppError(Object resultData);

        void onAppLaunch(Object resultData);

        void onAppPageNotFound(Object resultData);

        void onAppShow(Object resultData);

        void onAppHide(Object resultData);

        void onPageLoad(String pageId, Object resultData);

        void onPageUnload(String pageId, Object resultData);

        void onPageShow(String pageId, Object resultData);

        void onPageHide(String pageId, Object resultData);

        void onPagePullDownRefresh(String pageId, Object resultData);

        void onPageReady(String pageId, Object resultData);

    }

    /**
     * activity生命周期代理
     */
    interface ActivityLifecycleProxy {

        void onActivityCreate();

        void onActivityDestroy();

        void onActivityStart();

        void onActivityStop();

        void onActivityResume();

        void onActivityPause();

        /**
         * These two have the same parameters as Android's Activity.onActivityResult and
         * onRequestPermissionsResult, so an activity can pass its own callbacks straight through.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * The constants are lowercase, so name() and valueOf use exactly "image", "json", "jsonp",
     * "text" and "iconFont".
     */
    enum WMLocalResType {
        image, json, jsonp, text, iconFont
    }

    interface WMLFetchListener {

        /**
         * Takes a local path and the kind of resource wanted, and returns a String for every type,
         * including image and iconFont.
         */
        String fetchLocal(String path, WMLocalResType resType);
    }

    Context getContext();

    void setFetchListener(WMLFetchListener wmLFetchListener);

    WMLFetchListener getFetchListener();

    /**
     * 创建一个页面容器
     **/
    void createPage(WMLPageObject wmlPageObject, AppRenderer appRenderer);

    void registerValidateProcessor(WMLAPIValidateProcessor processor);

    WMLAPIValidateProcessor getValidateProcessor();

}
