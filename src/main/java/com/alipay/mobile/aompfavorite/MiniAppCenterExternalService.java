/*
 * Installs process-wide hooks in onCreate and lets native code use favorite features without a web
 * page. The first onCreate attaches InnerAdvice to doStartApp, and the first main-process onCreate
 * also attaches a shared start-app listener. Both are guarded by static flags and never removed.
 * queryAllFavorite aims an H5Event at an inert FakeH5Page and hands it to the favorite service
 * manager, together with a FakeH5BridgeContext that turns bridge replies into
 * IMiniAppCenterNativeCallback calls. startAppByBizId and prehotCacaheByBizType forward to
 * MiniAppCenterDelegateImpl on the NETWORK executor.
 */
package com.alipay.mobile.aompfavorite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;
import com.alibaba.ariver.kernel.api.security.Group;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.manager.FavoriteServiceManagerImpl;
import com.alipay.mobile.aompfavorite.manager.IFavoriteServiceManager;
import com.alipay.mobile.aompfavorite.miniappcenter.IMiniAppCenterDelegate;
import com.alipay.mobile.aompfavorite.miniappcenter.MiniAppCenterDelegateImpl;
import com.alipay.mobile.aompfavorite.service.RecentUseEventListener;
import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.framework.region.RegionChangeParam;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.framework.service.ext.openplatform.service.OpenplatformEventListener;
import com.alipay.mobile.h5container.api.H5AvailablePageData;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Context;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Data;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.nebula.embedviewcommon.H5NewEmbedBaseViewListener;
import com.alipay.mobile.nebula.newembedview.H5NewEmbedViewProvider;
import com.alipay.mobile.nebula.provider.H5EmbededViewProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5LoadingView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

import java.util.List;

@Keep
public class MiniAppCenterExternalService extends ExternalService implements IMiniAppCenterDelegate {

    /**
     * One listener object for the whole process, shared by every instance of this service, so
     * AppManageService only ever receives this one.
     */
    private static RecentUseEventListener sRecentUseEventListener = new RecentUseEventListener();

    /**
     * Set once the listener is registered; it stays false in non-main processes, where
     * registration is never attempted.
     */
    private static boolean sRecentUseEventListenerRegistered = false;

    /**
     * Static, so the doStartApp advice is registered at most once per process.
     */
    private static boolean sInnerAdviceRegistered = false;

    @Override
    protected void onCreate(Bundle bundle) {

        {
            // Runs before every doStartApp call, so the favorite cache is set up before any app
            // starts. The advice is registered only on the first onCreate.
            if (!sInnerAdviceRegistered) {
                // InnerAdvice holds no state, so this single instance serves every matched call.
                FrameworkPointCutManager.getInstance().registerPointCutAdvice("void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)", new InnerAdvice());
                sInnerAdviceRegistered = true;
            }
        }

        H5Log.d("MiniAppCenterExternalService", "onCreate");
        // Both conditions must hold: other processes never register, and in the main process a
        // later onCreate finds the flag set and skips.
        if(LiteProcessApi.isMainProcess() && !sRecentUseEventListenerRegistered) {
            // Assumes the lookup finds the service. A null throws on the next line before the flag
            // is set, so a later onCreate would try again.
            AppManageService appManageService = (AppManageService)H5Utils.findServiceByInterface(AppManageService.class.getName());
            appManageService.registerOpenplatformEventListener(OpenplatformEventListener.EventCode.START_APP, sRecentUseEventListener);
            sRecentUseEventListenerRegistered = true;
            H5Log.d("MiniAppCenterExternalService", "registerOpenplatformEventListener");
        }
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        // Only logs; the advice and listener added in onCreate stay registered for the life of the
        // process.
        H5Log.d("MiniAppCenterExternalService", "onDestroy");
    }

    // Sets up the favorite cache in the main process before an app is started
    static class InnerAdvice implements Advice {

        @Override
        public void onCallBefore(String pointCut, Object target, Object[] args) {
            // Outside the main process the hook does nothing, matching the main-process condition
            // used in onCreate.
            if (LiteProcessApi.isMainProcess()) {
                // Called before each doStartApp, not only the first, so setup is invoked on every
                // app start in the main process.
                FavoriteCacheManager.setup();
                H5Log.d("FavoriteSetupExternalService", "FavoriteCacheManager.setup");
            }
        }

        /**
         * onCallBefore is the only hook with a body; the others are empty or return null.
         */
        @Override
        public void onCallAfter(String pointCut, Object target, Object[] args) {
        }

        @Override
        public void onExecutionAfter(String pointCut, Object target, Object[] args) {
        }

        @Override
        public void onExecutionBefore(String pointCut, Object target, Object[] args) {
        }

        @Override
        public Pair<Boolean, Object> onCallAround(String pointCut, Object target, Object[] args) {
            return null;
        }

        @Override
        public Pair<Boolean, Object> onExecutionAround(String pointCut, Object target, Object[] args) {
            return null;
        }
    }

    /**
     * Region changes are ignored.
     */
    @Override
    public void onRegionChangeEvent(int state, @NonNull RegionChangeParam param) {
    }

    @Override
    public boolean surviveRegionChange(String userId, String regionId) {
        // Reports false for every user and region.
        return false;
    }

    // Placeholder page used only as the target of natively dispatched events
    @SuppressLint("ParcelCreator")
    static class FakeH5Page implements H5Page {

        /**
         * Every member of this class is a stub: getters return null, false or 0, and setters and
         * lifecycle calls do nothing. A handler that reads page state, params or a web view from
         * the event target gets nothing back.
         */
        @Override
        public boolean isNebulaX() {
            return false;
        }

        @Override
        public H5Context getContext() {
            // Handlers that need a page context get null; queryAllFavorite carries its only input,
            // isKeepReverse, in the event params instead.
            return null;
        }

        @Override
        public H5Session getSession() {
            return null;
        }

        @Override
        public void setHandler(H5PageHandler handler) {

        }

        @Override
        public H5PageData getPageData() {
            return null;
        }

        @Override
        public View getRootView() {
            return null;
        }

        @Override
        public void setRootView(View rootView) {

        }

        @Override
        public H5TitleView getH5TitleBar() {
            return null;
        }

        @Override
        public H5LoadingView getH5LoadingView() {
            return null;
        }

        @Override
        public String getBridgeToken() {
            return null;
        }

        @Override
        public void setBridgeToken(String bridgeToken) {

        }

        @Override
        public boolean ifContainsEmbedSurfaceView() {
            return false;
        }

        @Override
        public boolean ifContainsEmbedView() {
            return false;
        }

        @Override
        public void setContainsEmbedView(boolean containsEmbedView) {

        }

        @Override
        public void setContainsEmbedSurfaceView(boolean containsEmbedSurfaceView) {

        }

        @Override
        public H5EmbededViewProvider getEmbededViewProvider() {
            return null;
        }

        @Override
        public H5NewEmbedViewProvider getNewEmbedViewProvider() {
            return null;
        }

        @Override
        public H5Bridge getBridge() {
            return null;
        }

        @Override
        public APWebView getWebView() {
            return null;
        }

        @Override
        public H5AvailablePageData getAvailablePageData() {
            return null;
        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

        }

        @Override
        public void replace(String url) {

        }

        /**
         * Events sent to this page are dropped.
         */
        @Override
        public void sendEvent(String event, JSONObject params) {

        }

        @Override
        public String getRedirectUrl() {
            return null;
        }

        @Override
        public boolean hasContentBeforeRedirect() {
            return false;
        }

        @Override
        public void setContentBeforeRedirect(boolean contentBeforeRedirect) {

        }

        @Override
        public String getShareUrl() {
            return null;
        }

        @Override
        public void sendExitEvent() {

        }

        @Override
        public void setExtra(String name, Object value) {

        }

        @Override
        public Object getExtra(String name) {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public int getPageId() {
            return 0;
        }

        @Override
        public void setPageId(int pageId) {

        }

        @Override
        public String getPerformance() {
            return null;
        }

        @Override
        public void setPerformance(String performance) {

        }

        @Override
        public String getAdvertisementViewTag() {
            return null;
        }

        @Override
        public <T> void setData(Class<T> key, T data) {

        }

        @Override
        public void setData(H5Data data) {

        }

        @Nullable
        @Override
        public <T> T getData(Class<T> key) {
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getData(Class<T> key, boolean selfKey) {
            return null;
        }

        @Override
        public H5Data getData() {
            return null;
        }

        /**
         * Reports the page as still open.
         */
        @Override
        public boolean pageIsClose() {
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public boolean isTransparentTitleState() {
            return false;
        }

        @Override
        public long getLastTouch() {
            return 0;
        }

        @Override
        public void setLastTouch(long lastTouch) {

        }

        @Override
        public void setH5ErrorHandler(H5ErrorHandler h5ErrorHandler) {

        }

        /**
         * Declines every event, so this page never handles anything dispatched to it.
         */
        @Override
        public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
            return false;
        }

        @Override
        public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
            return false;
        }

        @Override
        public void onPrepare(H5EventFilter filter) {

        }

        @Override
        public void onInitialize(H5CoreNode parent) {

        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFinalized() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public boolean addChild(H5CoreNode child) {
            return false;
        }

        @Override
        public boolean removeChild(H5CoreNode child) {
            return false;
        }

        @Override
        public H5CoreNode getParent() {
            return null;
        }

        @Override
        public void setParent(H5CoreNode parent) {

        }

        @Override
        public Node getChild(long nodeId) {
            return null;
        }

        @Override
        public Node getChildAt(int index) {
            return null;
        }

        @Override
        public boolean isChildless() {
            return false;
        }

        @Override
        public int getIndexOfChild(Node child) {
            return 0;
        }

        @Override
        public int getChildCount() {
            return 0;
        }

        @Override
        public <T extends Node> T bubbleFindNode(Class<T> nodeClass) {
            return null;
        }

        @Override
        public Node getParentNode() {
            return null;
        }

        @Override
        public void setParentNode(Node parentNode) {

        }

        @Override
        public long getNodeId() {
            return 0;
        }

        @Override
        public boolean removeChild(Node child) {
            return false;
        }

        @Override
        public Node peekChild() {
            return null;
        }

        @Override
        public Node popChild() {
            return null;
        }

        @Override
        public void pushChild(Node child) {

        }

        @Override
        public void setNewEmbedViewRoot(View rootView) {

        }

        @Override
        public View getNewEmbedViewRoot(H5NewEmbedBaseViewListener listener) {
            return null;
        }

        @Override
        public List<Permission> usePermissions() {
            return null;
        }

        /**
         * The callback passed in is never called.
         */
        @Override
        public void inquiry(List<? extends Permission> permissions, Accessor.InquiryCallback callback) {

        }

        @Override
        public APWebViewClient getAPWebViewClient() {
            return null;
        }

        @Override
        public boolean exitTabPage() {
            return false;
        }

        @Override
        public boolean onInterceptError(String url, int errorCode){
            return false;
        }

        @Override
        public void applyParamsIfNeed() {

        }

        @Override
        public boolean exitPage() {
            return false;
        }

        @Override
        public boolean isTinyApp() {
            return false;
        }

        /**
         * Params come back as null; inputs must travel in the event itself.
         */
        @Override
        public Bundle getParams() {
            return null;
        }

        @Override
        public ViewGroup getViewGroup() {
            return null;
        }

        @Override
        public int getWebViewId() {
            return 0;
        }

        @Override
        public void setWebViewId(int webViewId) {
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public void setTextSize(int textSize) {

        }

        @Override
        public void setTitleBarReadyCallBack(H5TitleBarReadyCallback callback) {

        }

        @Override
        public H5TitleBarReadyCallback getTitleBarReadyCallBack() {
            return null;
        }

        @Override
        public H5PluginManager getPluginManager() {
            return null;
        }

        @Override
        public Group getGroup() {
            return null;
        }

        @Override
        public void setH5TitleBar(H5TitleView h5TitleBar) {

        }

        @Override
        public boolean scriptbizLoadedAndBridgeLoaded() {
            return false;
        }

        @Override
        public void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback callback) {
        }

        /**
         * No scope type is reported.
         */
        @Override
        public Class getScopeType() {
            return null;
        }
    }

    // Forwards bridge results and errors to the native callback
    static class FakeH5BridgeContext implements H5BridgeContext {

        /**
         * May be null; both forwarding methods check it first, so queryAllFavorite accepts a null
         * callback and the reply is simply dropped.
         */
        private IMiniAppCenterNativeCallback callback;

        public FakeH5BridgeContext(IMiniAppCenterNativeCallback callback) {
            this.callback = callback;
        }

        /**
         * Hands the result object to onSuccess unchanged.
         */
        @Override
        public boolean sendBridgeResult(JSONObject data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
            // Returns true even when no callback is present to receive the data.
            return true;
        }

        @Override
        public void sendSuccess() {

        }

        /**
         * Only sendBridgeResult(JSONObject) and sendError(int, String) reach the callback. This
         * and every other send method return false or do nothing, so a handler replying through
         * them leaves the native caller without an answer.
         */
        @Override
        public boolean sendBridgeResultWithCallbackKept(JSONObject data) {
            return false;
        }

        @Override
        public boolean sendBack(JSONObject data, boolean back) {
            return false;
        }

        @Override
        public void onCallback(JSONObject samePage, boolean sync) {

        }

        @Override
        public void useCancel() {

        }

        @Override
        public boolean sendBridgeResult(String funcName, Object param) {
            return false;
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(String funcName, Object param) {
            return false;
        }

        /**
         * Passes the error code and message to onFailed as given.
         */
        @Override
        public void sendError(int errId, String result) {
            if (callback != null) {
                callback.onFailed(errId, result);
            }
        }

        /**
         * This overload drops the error and returns false.
         */
        @Override
        public boolean sendError(H5Event event, H5Event.Error error) {
            return false;
        }

        @Override
        public void sendNotGrantPermission() {

        }

        @Override
        public void sendNoRigHtToInvoke() {

        }

        @Override
        public void sendNoRigHtToInvoke4NewJSAPIPermission() {

        }

        @Override
        public void sendToWeb(String action, JSONObject param, H5CallBack callback) {

        }

        /**
         * No activity is available, so handlers that need one get null.
         */
        @Nullable
        @Override
        public Activity getActivity() {
            return null;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public String getInvokeType() {
            return null;
        }
    }

    /**
     * Receiver for a native query: onSuccess gets the JSON passed to sendBridgeResult, and
     * onFailed gets the code and message passed to sendError.
     */
    public interface IMiniAppCenterNativeCallback {
        void onSuccess(JSONObject result);
        void onFailed(int errorCode, String errorMessage);
    }

    /**
     * The answer comes only through the callback, whenever the favorite service manager replies on
     * the bridge context. The method itself returns nothing.
     */
    public void queryAllFavorite(IMiniAppCenterNativeCallback callback) {
        JSONObject params = new JSONObject();
        // The only input to the query; how it is used is up to the favorite service handler.
        params.put("isKeepReverse", false);

        H5Event.Builder builder = new H5Event.Builder();
        // The event carries the action name queryAllFavorite, while the dispatch below selects
        // GET_ALL_FAVORITES explicitly.
        builder.action("queryAllFavorite").param(params).target(new FakeH5Page());
        H5Event h5Event = builder.build();

        // This context is the only path back to the caller; if the handler replies through any
        // other send method, the callback never fires.
        H5BridgeContext bridgeContext = new FakeH5BridgeContext(callback);

        FavoriteServiceManagerImpl.getInstance().dispatchJsEvent(IFavoriteServiceManager.Action.GET_ALL_FAVORITES, h5Event, bridgeContext, false);

    }

    /**
     * Returns immediately. The start runs later on the NETWORK executor, and its outcome is not
     * reported to the caller.
     */
    @Override
    public void startAppByBizId(final String bizId, final String bizType, final Bundle ext) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                MiniAppCenterDelegateImpl.getInstance().startAppByBizId(bizId, bizType, ext);
            }
        });

    }

    /**
     * Follows the same pattern as startAppByBizId: it runs asynchronously, returns no result, and
     * passes bizType and ext to the delegate unchanged.
     */
    @Override
    public void prehotCacaheByBizType(final String bizType, final Bundle ext) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                MiniAppCenterDelegateImpl.getInstance().prehotCacaheByBizType(bizType, ext);
            }
        });

    }

}
