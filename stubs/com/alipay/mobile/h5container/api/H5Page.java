// Stand-in for a page of the H5 container, as the plugins see it.
package com.alipay.mobile.h5container.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import com.alipay.mobile.nebula.embedviewcommon.H5NewEmbedBaseViewListener;
import com.alipay.mobile.nebula.newembedview.H5NewEmbedViewProvider;
import com.alipay.mobile.nebula.provider.H5EmbededViewProvider;
import com.alipay.mobile.nebula.view.H5LoadingView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface H5Page extends H5CoreNode, Parcelable {
    // The page members the favourites' native pages implement; plain: no views, no
    // title, no web view, nothing loaded.
    interface H5PageHandler { }
    interface H5ErrorHandler { }
    interface H5TitleBarReadyCallback { }
    default H5NewEmbedViewProvider getNewEmbedViewProvider() { return null; }
    default boolean ifContainsEmbedSurfaceView() { return false; }
    default void setContainsEmbedSurfaceView(boolean contains) { }
    default boolean ifContainsEmbedView() { return false; }
    default void setContainsEmbedView(boolean contains) { }
    default void setContentBeforeRedirect(boolean contentBeforeRedirect) { }
    default boolean hasContentBeforeRedirect() { return false; }
    default String getRedirectUrl() { return null; }
    default void setPageId(int pageId) { }
    default void setWebViewId(int webViewId) { }
    default H5Context getContext() { return null; }
    default ViewGroup getViewGroup() { return null; }
    default View getRootView() { return null; }
    default void setRootView(View rootView) { }
    default View getContentView() { return null; }
    default H5TitleView getH5TitleBar() { return null; }
    default void setH5TitleBar(H5TitleView titleBar) { }
    default H5LoadingView getH5LoadingView() { return null; }
    default void setLastTouch(long lastTouch) { }
    default long getLastTouch() { return 0L; }
    default void setHandler(H5PageHandler handler) { }
    default void setH5ErrorHandler(H5ErrorHandler handler) { }
    default void setTitleBarReadyCallBack(H5TitleBarReadyCallback callback) { }
    default H5TitleBarReadyCallback getTitleBarReadyCallBack() { return null; }
    default boolean exitPage() { return false; }
    default boolean exitTabPage() { return false; }
    default void sendExitEvent() { }
    default void setTitle(String title) { }
    default void setTextSize(int textSize) { }
    default String getTitle() { return null; }
    default void loadUrl(String url) { }
    default void replace(String url) { }
    default void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) { }
    default String getVersion() { return null; }
    default String getShareUrl() { return null; }
    default boolean onInterceptError(String url, int errorCode) { return false; }
    default APWebView getWebView() { return null; }
    default APWebViewClient getAPWebViewClient() { return null; }
    default void execJavaScript4EmbedView(String js, IH5EmbedViewJSCallback callback) { }
    default View getNewEmbedViewRoot(H5NewEmbedBaseViewListener listener) { return null; }
    default void setNewEmbedViewRoot(View rootView) { }
    default boolean scriptbizLoadedAndBridgeLoaded() { return false; }
    default String getAdvertisementViewTag() { return null; }
    default void setBridgeToken(String token) { }
    default String getBridgeToken() { return null; }
    default void applyParamsIfNeed() { }
    default String getPerformance() { return null; }
    default void setPerformance(String performance) { }
    default H5EmbededViewProvider getEmbededViewProvider() { return null; }
    default boolean isTransparentTitleState() { return false; }
    default boolean pageIsClose() { return false; }
    default boolean isTinyApp() { return false; }
    default void setData(H5Data data) { }
    default H5Data getData() { return null; }
    default H5AvailablePageData getAvailablePageData() { return null; }
    default int describeContents() { return 0; }
    default void writeToParcel(Parcel dest, int flags) { }

    Bundle getParams();
    boolean isNebulaX();
    H5Bridge getBridge();
    H5Session getSession();
    String getUrl();
    int getPageId();
    int getWebViewId();
    Object getExtra(String name);
    void setExtra(String name, Object value);
    void sendEvent(String event, JSONObject params);

    /** The page's node id in the container (0: none). */
    default long getNodeId() {
        return 0L;
    }

    /** The page's load record; none here. */
    default H5PageData getPageData() {
        return null;
    }
}
