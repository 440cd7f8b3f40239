/*
 * Bridges UC web view callbacks to the mini-app page: it reports empty-screen events to a listener
 * and serves same-layer embedded views. For each embed request it creates the native view through
 * the page's embed view manager. It then wires the container's attach, detach, destroy, parameter
 * and visibility callbacks back to that view, looked up by the "id" in the embed config each time
 * an event fires. The page is held weakly, so once it is collected those events are dropped and no
 * new views are created.
 */
package com.alibaba.triver.triver_render.render;

import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.triver_render.view.EmbedViewHolder;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.lang.ref.WeakReference;

public class WMLTRClient extends WVUCClient {

    private static final String TAG = "WMLTRClient";
    IWVWebView webView;
    private WMLUCClientEmptyScreenListener emptyScreenListener;
    /**
     * A weak reference, so this client does not keep the page alive; every use checks it for null
     * first.
     */
    private WeakReference<Page> pageRef;

    public WMLTRClient(IWVWebView webView, Page page) {
        super(webView);
        this.webView = webView;
        pageRef = new WeakReference<>(page);
    }

    public void setEmptyScreenListener(WMLUCClientEmptyScreenListener listener) {
        emptyScreenListener = listener;
    }

    /**
     * Passed as the error code with every empty-screen report.
     */
    private static final String EMPTY_SCREEN_ERROR_CODE = "-9601";

    /**
     * Only event 9 is handled and reported as an empty screen. Any exception while reporting is
     * swallowed and the event is ignored.
     */
    @Override
    public void onWebViewEvent(final WebView view, final int event, final Object data) {
        try {
            switch (event) {
                // empty screen event
                case 9:
                    String url = view.getUrl();
                    // When getUrl is empty, the WindVane view's current URL is used instead. If
                    // that is also empty, or no listener is set, nothing is reported.
                    if (TextUtils.isEmpty(url)) {
                        if (view instanceof WVUCWebView) {
                            String currentUrl = ((WVUCWebView) view).getCurrentUrl();
                            if (!TextUtils.isEmpty(currentUrl) && null != emptyScreenListener) {
                                emptyScreenListener.onEmptyScreen(currentUrl, data, EMPTY_SCREEN_ERROR_CODE);
                            }
                        }
                    } else {
                        emptyScreenListener.onEmptyScreen(url, data, EMPTY_SCREEN_ERROR_CODE);
                    }
                    break;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns null when the page is gone, when creation fails or when any exception is thrown.
     * Otherwise the holder wraps the native view together with its embed view and config.
     */
    @Override
    public IEmbedView getEmbedView(final EmbedViewConfig config, IEmbedViewContainer container) {
        EmbedViewHolder holder = null;
        try {
            Log.e(TAG, "getEmbedView in");
            // The listeners are registered before the view is created. Each resolves the view by
            // id at call time, so an event that finds no view under that id is ignored.
            container.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
                @Override
                public void onAttachedToWebView() {
                    String id = (String) config.mObjectParam.get("id");
                    Page page = pageRef.get();
                    if (null == page) {
                        return;
                    }
                    com.alibaba.ariver.engine.api.embedview.IEmbedView view = page.getPageContext().getEmbedViewManager().findViewById(id);
                    if (null != view) {
                        view.onAttachedToWebView();
                    }
                }

                @Override
                public void onDetachedFromWebView() {
                    String id = (String) config.mObjectParam.get("id");
                    Page page = pageRef.get();
                    if (null == page) {
                        return;
                    }
                    com.alibaba.ariver.engine.api.embedview.IEmbedView view = page.getPageContext().getEmbedViewManager().findViewById(id);
                    if (null != view) {
                        view.onDetachedToWebView();
                    }
                }

                @Override
                public void onDestroy() {
                    String id = (String) config.mObjectParam.get("id");
                    Page page = pageRef.get();
                    if (null == page) {
                        return;
                    }
                    com.alibaba.ariver.engine.api.embedview.IEmbedView view = page.getPageContext().getEmbedViewManager().findViewById(id);
                    if (null != view) {
                        view.onDestroy();
                    }
                }
            });
            // Forwards the changed attribute keys and values, paired by index, to the embed view.
            container.setOnParamChangedListener(new IEmbedViewContainer.OnParamChangedListener() {
                @Override
                public void onParamChanged(String[] keys, String[] values) {
                    String id = (String) config.mObjectParam.get("id");
                    Page page = pageRef.get();
                    if (null == page) {
                        return;
                    }
                    com.alibaba.ariver.engine.api.embedview.IEmbedView view = page.getPageContext().getEmbedViewManager().findViewById(id);
                    if (null != view) {
                        view.onParamChanged(keys, values);
                    }
                }
            });
            container.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    String id = (String) config.mObjectParam.get("id");
                    Page page = pageRef.get();
                    if (null == page) {
                        return;
                    }
                    com.alibaba.ariver.engine.api.embedview.IEmbedView view = page.getPageContext().getEmbedViewManager().findViewById(id);
                    if (null != view) {
                        view.onEmbedViewVisibilityChanged(visibility);
                    }
                }
            });
            if (null == pageRef.get()) {
                //do nothing
            } else {
                String id = (String) config.mObjectParam.get("id");
                String type = (String) config.mObjectParam.get("type");
                // A missing id or type is only logged; createView is still called with them.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
                    RVLogger.w(TAG, "getEmbedView error params");
                }


                // The listeners above find views through findViewById on this same manager, using
                // this same id.
                com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView = pageRef.get().getPageContext().getEmbedViewManager().createView(id, type);
                if (null == iEmbedView) {
                    Log.e(TAG, "Create iEmbedView fail");
                } else {
                    // Stores the latest embed view id in the page's scene params; each new embed
                    // view overwrites it.
                    pageRef.get().getSceneParams().putString("embedViewId", id);
                    // The native view is sized from the container's config, and the numeric embed
                    // id is passed as a string.
                    View embedView = iEmbedView.getView(config.mWidth, config.mHeight, String.valueOf(config.mEmbedViewID), config.mType, config.mObjectParam);
                    holder = new EmbedViewHolder(embedView, iEmbedView, config);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getEmbedView exception:", e);
        }
        return holder;
    }

    /**
     * Receives the page URL, the event data and the fixed error code.
     */
    public interface WMLUCClientEmptyScreenListener {
        void onEmptyScreen(String url, Object args, String errorCode);
    }
}
