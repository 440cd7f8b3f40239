/*
 * Lets native callers run three favorite JS APIs without a web page. It wraps the request in an
 * H5Event and hands it to the favorite service manager. invoke derives a logging id, app id and
 * biz type from the params, builds the event with a stub page as its target, and dispatches it
 * with a stub bridge context. The manager's reply comes back through that context's
 * sendBridgeResult or sendError. These forward it to the caller's IAompFavoriteNativeCallback and
 * send an AntEvent log entry tagged with the derived values.
 */
package com.alipay.mobile.aompfavorite.export;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;
import com.alibaba.ariver.kernel.api.security.Group;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.manager.FavoriteServiceManagerImpl;
import com.alipay.mobile.aompfavorite.manager.IFavoriteServiceManager;
import com.alipay.mobile.aompfavorite.service.InternalFavorite;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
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

public class MiniAppFavoriteNativeInvoker {

    /**
     * Static initializers run in textual order. This instance, and with it mManager from
     * FavoriteServiceManagerImpl.getInstance(), is created before the static block below calls
     * InternalFavorite.setup().
     */
    private static MiniAppFavoriteNativeInvoker sInstance = new MiniAppFavoriteNativeInvoker();
    /**
     * All dispatching goes through this one manager, obtained once when the singleton is built.
     */
    private IFavoriteServiceManager mManager = FavoriteServiceManagerImpl.getInstance();

    static{
        // Runs once, when the class is first initialized, for example on the first getInstance
        // call.
        InternalFavorite.setup();
    }

    public static MiniAppFavoriteNativeInvoker getInstance() {
        return sInstance;
    }

    private MiniAppFavoriteNativeInvoker() {
    }

    /**
     * The callback is reached only when the manager answers through the bridge context. An empty
     * or unrecognized jsApi dispatches nothing, so the callback is then never called.
     */
    public void invoke(String jsApi, JSONObject jsParam, IAompFavoriteNativeCallback aompFavoriteNativeCallback) {
        H5Event.Builder eventBuilder = new H5Event.Builder();
        // The event needs a target page. FakeH5Page supplies one, so a handler that reads page
        // state such as its context, params or data gets null.
        eventBuilder.action(jsApi).param(jsParam).target(new FakeH5Page());
        H5Event h5event = eventBuilder.build();
        // Only bizType is initialized here; spmId and appId are assigned on both branches below
        // before use.
        String spmId,appId,bizType = "";

        // Add calls log under event id 1010165 and every other call under 1010164. These ids are
        // used only as the AntEvent event id.
        if("addFavorite".equals(jsApi) || "add2Favorite".equals(jsApi)){
            spmId = "1010165";
            // The add APIs take an array of appIds, and only the first is logged; for example
            // {"appIds":["a1","a2"]} logs a1. A missing or empty array, or a non-string first
            // element, throws and is caught, leaving appId empty.
            JSONArray array = H5Utils.getJSONArray(h5event.getParam(),"appIds",null);
            try {
                appId = (String) array.get(0);
            }catch (Exception e){
                appId = "";
            }
        }else {
            spmId = "1010164";
            appId = H5Utils.getString(h5event.getParam(),"appId","");
        }
        // bizType is read the same way for every API and defaults to an empty string.
        bizType = H5Utils.getString(h5event.getParam(),"bizType","");
        FakeH5BridgeContext bridgeContext = new FakeH5BridgeContext(aompFavoriteNativeCallback,spmId,bizType,appId);

        // A null jsApi also reaches this branch without throwing, because the equals checks above
        // are called on the string literals; it is only logged.
        if (TextUtils.isEmpty(jsApi)) {
            H5Log.e("MiniAppFavoriteNativeInvoker", "jsApi isEmpty!");
        } else if (jsApi.equals("addFavorite")) {
            // addFavorite and add2Favorite map to the same action and differ only in the last flag
            // passed to the manager.
            mManager.dispatchJsEvent(IFavoriteServiceManager.Action.ADD_FAVORITES, h5event, bridgeContext,true);
        }
        else if (jsApi.equals("add2Favorite")) {
            mManager.dispatchJsEvent(IFavoriteServiceManager.Action.ADD_FAVORITES, h5event, bridgeContext,false);
        }
        else if (jsApi.equals("queryIsFavorite")) {
            // queryIsFavorite's appId for logging came from the single appId param read above.
            mManager.dispatchJsEvent(IFavoriteServiceManager.Action.GET_FAVORITE, h5event, bridgeContext,true);
        }
    }

    /**
     * Stub H5Page used only as an event target. Each getter returns null, false or 0, and each
     * setter and callback does nothing. The lint suppression is needed because the type is
     * Parcelable without a CREATOR field; writeToParcel writes nothing.
     */
    @SuppressLint("ParcelCreator")
    static class FakeH5Page implements H5Page {
        @Override
        public H5NewEmbedViewProvider getNewEmbedViewProvider() {
            return null;
        }

        @Override
        public boolean ifContainsEmbedSurfaceView() {
            return false;
        }

        @Override
        public void setContainsEmbedSurfaceView(boolean isContainsEmbedSurfaceView) {

        }

        @Override
        public void setContentBeforeRedirect(boolean isContentBeforeRedirect) {

        }

        @Override
        public boolean hasContentBeforeRedirect() {
            return false;
        }

        @Override
        public Node getChild(long l) {
            return null;
        }

        @Override
        public Node popChild() {
            return null;
        }

        @Override
        public Node peekChild() {
            return null;
        }

        @Override
        public int getChildCount() {
            return 0;
        }

        @Override
        public boolean isChildless() {
            return false;
        }

        @Override
        public void pushChild(Node node) {

        }

        @Override
        public boolean removeChild(Node node) {
            return false;
        }

        @Override
        public boolean removeChild(H5CoreNode h5CoreNode) {
            return false;
        }

        @Override
        public Bundle getParams() {
            // Null rather than an empty Bundle, so code reading start params from the event target
            // gets null.
            return null;
        }

        @Override
        public Object getExtra(String s) {
            return null;
        }

        @Override
        public void setExtra(String s, Object o) {

        }

        @Override
        public String getRedirectUrl() {
            return null;
        }

        @Override
        public void setPageId(int i) {

        }

        @Override
        public int getPageId() {
            return 0;
        }

        @Override
        public H5Context getContext() {
            // There is no H5Context behind a native call, so handlers that look up the context
            // through the page receive null.
            return null;
        }

        @Override
        public Group getGroup() {
            return null;
        }

        @Override
        public Class getScopeType() {
            return null;
        }

        @Override
        public ViewGroup getViewGroup() {
            return null;
        }

        @Override
        public H5TitleView getH5TitleBar() {
            return null;
        }

        @Override
        public void setH5TitleBar(H5TitleView h5TitleView) {

        }

        @Override
        public H5LoadingView getH5LoadingView() {
            return null;
        }

        @Override
        public void setLastTouch(long lastTouch) {

        }

        @Override
        public long getLastTouch() {
            return 0;
        }

        @Override
        public void setHandler(H5PageHandler h5PageHandler) {

        }

        @Override
        public void setH5ErrorHandler(H5ErrorHandler h5ErrorHandler) {

        }

        @Override
        public void setTitleBarReadyCallBack(H5TitleBarReadyCallback callBack) {

        }

        @Override
        public H5TitleBarReadyCallback getTitleBarReadyCallBack() {
            return null;
        }

        @Override
        public boolean exitPage() {
            return false;
        }

        @Override
        public boolean exitTabPage() {
            return false;
        }

        @Override
        public void sendEvent(String s, JSONObject jsonObject) {

        }

        @Override
        public void sendExitEvent() {

        }

        @Override
        public long getNodeId() {
            return 0;
        }

        @Override
        public void setTitle(String s) {

        }

        @Override
        public void setTextSize(int i) {

        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public void loadUrl(String s) {

        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public String getShareUrl() {
            return null;
        }

        @Override
        public H5Bridge getBridge() {
            return null;
        }

        @Override
        public View getRootView() {
            return null;
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public void replace(String bizLoadWorkerUrl) {

        }

        @Override
        public boolean onInterceptError(String url, int errorCode) {
            return false;
        }

        @Override
        public H5PluginManager getPluginManager() {
            return null;
        }

        @Override
        public void onPrepare(H5EventFilter eventFilter) {

        }

        @Override
        public int getWebViewId() {
            return 0;
        }

        @Override
        public void setWebViewId(int id) {

        }

        @Override
        public APWebView getWebView() {
            return null;
        }

        @Override
        public void execJavaScript4EmbedView(String code, IH5EmbedViewJSCallback h5EmbedViewJSCallback) {

        }

        @Override
        public View getNewEmbedViewRoot(H5NewEmbedBaseViewListener listener) {
            return null;
        }

        @Override
        public void setNewEmbedViewRoot(View view) {

        }

        @Override
        public boolean scriptbizLoadedAndBridgeLoaded() {
            return false;
        }

        @Nullable
        @Override
        public <T> T getData(Class<T> cls) {
            // Nothing is stored: setData ignores its argument, so a later getData still returns
            // null.
            return null;
        }

        @Override
        public <T> T getData(Class<T> cls, boolean b) {
            return null;
        }

        @Override
        public <T> void setData(Class<T> cls, T t) {

        }

        @Override
        public void inquiry(List<? extends Permission> list, Accessor.InquiryCallback inquiryCallback) {

        }

        @Override
        public List<Permission> usePermissions() {
            return null;
        }

        @Override
        public H5Session getSession() {
            return null;
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

        }

        @Override
        public boolean ifContainsEmbedView() {
            return false;
        }

        @Override
        public void setContainsEmbedView(boolean isContainsEmbedView) {

        }

        @Override
        public String getAdvertisementViewTag() {
            return null;
        }

        @Override
        public void setBridgeToken(String token) {

        }

        @Override
        public String getBridgeToken() {
            return null;
        }

        @Override
        public void applyParamsIfNeed() {

        }

        @Override
        public String getPerformance() {
            return null;
        }

        @Override
        public void setPerformance(String performance) {

        }

        @Override
        public void onInitialize(H5CoreNode h5CoreNode) {

        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onFinalized() {

        }

        @Override
        public boolean isNebulaX() {
            return false;
        }

        @Override
        public H5PageData getPageData() {
            return null;
        }

        @Override
        public H5EmbededViewProvider getEmbededViewProvider() {
            return null;
        }

        @Override
        public boolean isTransparentTitleState() {
            return false;
        }

        @Override
        public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
            return false;
        }

        /**
         * Declines every event, so nothing dispatched to this page is handled by it.
         */
        @Override
        public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
            return false;
        }

        @Override
        public <T extends Node> T bubbleFindNode(Class<T> aClass) {
            return null;
        }

        @Override
        public void setParentNode(Node parent) {

        }

        @Override
        public Node getParentNode() {
            return null;
        }

        @Override
        public void setParent(H5CoreNode parent) {

        }

        @Override
        public boolean pageIsClose() {
            return false;
        }

        @Override
        public boolean isTinyApp() {
            return false;
        }

        @Override
        public boolean addChild(H5CoreNode hCall) {
            return false;
        }

        @Override
        public H5CoreNode getParent() {
            return null;
        }

        @Override
        public int getIndexOfChild(Node child) {
            return 0;
        }

        @Override
        public Node getChildAt(int index) {
            return null;
        }

        @Override
        public void setData(H5Data data) {

        }

        @Override
        public H5Data getData() {
            return null;
        }

        @Override
        public H5AvailablePageData getAvailablePageData() {
            return null;
        }

        @Override
        public void setRootView(View view) {

        }

        @Override
        public APWebViewClient getAPWebViewClient() {
            return null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Bridge context that turns the manager's replies into calls on the native callback and logs
     * each outcome as an AntEvent. Only sendBridgeResult(JSONObject) and sendError(int, String)
     * forward anything. The other reply methods do nothing, so a reply sent through them never
     * reaches the callback.
     */
    static class FakeH5BridgeContext implements H5BridgeContext {

        /**
         * May be null; then replies are dropped and no AntEvent is logged.
         */
        IAompFavoriteNativeCallback callback;
        String spmId;
        String bizType;
        String appId;
        public FakeH5BridgeContext(IAompFavoriteNativeCallback callback, String spmId, String bizType,String appId){
            this.callback = callback;
            this.spmId = spmId;
            this.bizType = bizType;
            this.appId = appId;
        }

        /**
         * Delivers the result first, then logs it. String.valueOf turns a missing resultCode or
         * resultMsg into the text "null". Returns true even when no callback is set.
         */
        @Override
        public boolean sendBridgeResult(JSONObject result) {
            if (callback != null) {
                callback.onSuccess(result);

                AntEvent.Builder builder = new AntEvent.Builder();
                builder.setEventID(spmId);
                // Success and error logs share spmId, this biz type and level 2. They differ only
                // in ext params: result_code and result_msg here, error and error_msg in
                // sendError.
                builder.setBizType("TINYAPP");
                builder.setLoggerLevel(2);
                builder.addExtParam("biz_type",bizType);
                builder.addExtParam("result_code",String.valueOf(result.get("resultCode")));
                builder.addExtParam("result_msg",String.valueOf(result.get("resultMsg")));
                builder.addExtParam("appid",appId);

                AntEvent antEvent = builder.build();
                antEvent.send();
            }
            return true;
        }

        /**
         * String results are not forwarded; this returns false and never calls the callback.
         */
        @Override
        public boolean sendBridgeResult(String result, Object toJSON) {
            return false;
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(JSONObject result) {
            return false;
        }

        @Override
        public boolean sendBridgeResultWithCallbackKept(String result, Object toJSON) {
            return false;
        }

        @Override
        public void sendSuccess() {

        }

        @Override
        public boolean sendBack(JSONObject result, boolean argIsString) {
            return false;
        }

        /**
         * This overload ignores the error; only sendError(int, String) reaches the callback.
         */
        @Override
        public boolean sendError(H5Event error, H5Event.Error result) {
            return false;
        }

        @Override
        public void sendNotGrantPermission() {

        }

        @Override
        public void sendToWeb(String key, JSONObject data, H5CallBack callback) {

        }

        /**
         * Passes the code and message to onFailed, then logs them with the request's biz type and
         * app id. The message is logged as given, even when null.
         */
        @Override
        public void sendError(int error, String result) {
            if (callback != null) {
                callback.onFailed(error,result);

                AntEvent.Builder builder = new AntEvent.Builder();
                builder.setEventID(spmId);
                builder.setBizType("TINYAPP");
                builder.setLoggerLevel(2);
                builder.addExtParam("error",String.valueOf(error));
                builder.addExtParam("error_msg",result);
                builder.addExtParam("biz_type",bizType);
                builder.addExtParam("appid",appId);

                AntEvent antEvent = builder.build();
                antEvent.send();
            }
        }

        @Override
        public String getInvokeType() {
            return null;
        }

        /**
         * Returns null; the context is not tied to any JS callback id.
         */
        @Override
        public String getId() {
            return null;
        }

        @Override
        public void onCallback(JSONObject result, boolean complete) {

        }

        @Nullable
        @Override
        public Activity getActivity() {
            // No Activity stands behind a native call, so handlers needing one get null here.
            return null;
        }
        @Override
        public void sendNoRigHtToInvoke() {

        }

        @Override
        public void sendNoRigHtToInvoke4NewJSAPIPermission() {

        }

        /**
         * Cancellation is ignored, and the caller's callback gets no notice of it.
         */
        @Override
        public void useCancel() {

        }
    }
}
