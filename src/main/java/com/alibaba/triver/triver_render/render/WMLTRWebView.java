/*
 * A UC-based pull-to-refresh web view used as a mini-app renderer. Every constructor wraps the
 * context in a MutableContextWrapper and sets the "windmill" business code. That lets the host
 * context be swapped later through setOuterCtx, while _getContext hands back the unwrapped one.
 * render configures settings, installs a WMLTRClient bound to the current page that reports empty
 * screens to the monitor, tags the user agent and loads the URL. Scroll events go to an optional
 * callback, and overscroll updates a pull-down flag.
 */
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.extra.uc.WVPTRUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.triver_render.utils.BitmapUtils;
import com.uc.webview.export.WebSettings;

import java.util.HashMap;

public class WMLTRWebView extends WVPTRUCWebView implements WMLWebView {
    public static final String WML_BIZ_ID = "windmill";
    WMLWebView.LoadCallback loadCallback = null;
    private String mAppId;
    private String mClientId;
    private WMLTRClient mWMLTRClient;
    private Page mPage;

    public WMLTRWebView(Context context) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
    }

    public WMLTRWebView(Context context, AttributeSet attrs) {
        super(new MutableContextWrapper(context), attrs);
        setBizCode(WML_BIZ_ID);
    }

    public WMLTRWebView(Context context, AttributeSet attrs, int defStyle) {
        super(new MutableContextWrapper(context), attrs, defStyle);
        setBizCode(WML_BIZ_ID);
    }

    public WMLTRWebView(Context context, Page page) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
        this.mPage = page;
    }

    /**
     * Set the page before render, because render passes it to the client it creates.
     */
    public void setPage(Page page) {
        this.mPage = page;
    }

    /**
     * Has an effect only when the UC core is in use; see setOuterCtx.
     */
    public void setContext(Context context) {
        setOuterCtx(context);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public View _getRootView() {
        return this;
    }

    /**
     * A fresh client replaces any earlier one each time this is called. Web contents debugging is
     * turned on only when BitmapUtils.isDebug reports a debug context.
     */
    @Override
    public void render(String url) {
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        if (BitmapUtils.isDebug(getContext())) {
            this.setWebContentsDebuggingEnabled(true);
        }
        setVerticalScrollbarOverlay(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWMLTRClient = new WMLTRClient(this, mPage);
        // Each empty screen becomes an RV_PAGE_ABNORMAL error against mPage with empty extra maps.
        // The URL, data and code from the client are not passed on.
        mWMLTRClient.setEmptyScreenListener(new WMLTRClient.WMLUCClientEmptyScreenListener() {
            @Override
            public void onEmptyScreen(String url, Object args, String errorCode) {
                RVProxy.get(RVMonitor.class).error(mPage, "RV_PAGE_ABNORMAL", "-600001", "页面白屏",
                                                   new HashMap<>(), new HashMap<>());
            }
        });
        // Without a UC extension the client is not installed and its callbacks never run.
        if (getUCExtension() != null) {
            getUCExtension().setClient(mWMLTRClient);
        }
        setUA();
        loadUrl(url);
    }

    private void setUA() {
        // Appends a Triver token to the current user agent, so a second render call appends it
        // again.
        String ua = getUserAgentString() + " Triver/1.0.4.7-bugfix";
        setUserAgentString(ua);
    }

    @Override
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * The load callback fires before the reload starts.
     */
    @Override
    public void reload() {
        if (loadCallback != null) {
            loadCallback.onLoad();
        }
        super.reload();
    }

    @Override
    public void _loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void sendMessageToRenderer(Object message) {

    }

    @Override
    public void destroyWebView() {
        // The view is hidden and its child views removed before the core is destroyed.
        setVisibility(View.GONE);
        removeAllViews();
        coreDestroy();
    }

    /**
     * Returns the wrapped base context, so callers see the host context rather than the wrapper.
     */
    @Override
    public Context _getContext() {
        return getContext() instanceof MutableContextWrapper ? ((MutableContextWrapper) getContext()).getBaseContext() :
            getContext();
    }

    @Override
    public void _reload() {
        reload();
    }

    @Override
    public void _onPause() {
        onPause();
    }

    @Override
    public void _onResume() {
        onResume();
    }

    @Override
    public void setLoadCallback(WMLWebView.LoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public void setOuterCtx(Context context) {
        // The base context is swapped only on the UC core, and only while the view's context is
        // still the wrapper set in the constructor.
        if (isU4Core()) {
            if (getContext() instanceof MutableContextWrapper) {
                ((MutableContextWrapper) getContext()).setBaseContext(context);
            }
        }
    }

    public static boolean isU4Core() {
        return WVUCWebView.getUCSDKSupport();
    }

    private ScrollChangedCallback mCallback;

    @Override
    public void setScrollListener(ScrollChangedCallback callback) {
        mCallback = callback;
    }

    /**
     * With a callback set, only the deltas are reported and the superclass handling is skipped.
     * For example t=120, oldt=100 and l=oldl=0 give onScroll(0, 20).
     */
    @Override
    public void OnScrollChanged(int l, int t, int oldl, int oldt) {
        if (mCallback != null) {
            mCallback.onScroll(l - oldl, t - oldt);
        } else {
            super.OnScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Set by an upward overscroll of more than 15 px and cleared by any downward scroll.
     */
    public boolean coreOverScrollByTopCalled = false;

    /**
     * For example, a deltaY of -20 sets the flag, 5 clears it, and -10 or 0 leave it as it was.
     */
    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
        int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (deltaY < -15) {
            coreOverScrollByTopCalled = true;

        }else if (deltaY > 0) {
            coreOverScrollByTopCalled = false;
        }
        Log.d("TriverSwipeRefres", "coreOverScrollBy() called with: deltaX = [" + deltaX + "], deltaY = [" + deltaY
            + "], scrollX = [" + scrollX + "], scrollY = [" + scrollY + "], scrollRangeX = [" + scrollRangeX
            + "], scrollRangeY = [" + scrollRangeY + "], maxOverScrollX = [" + maxOverScrollX + "], maxOverScrollY = ["
            + maxOverScrollY + "], isTouchEvent = [" + isTouchEvent + "]");
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
            isTouchEvent);
    }
}
