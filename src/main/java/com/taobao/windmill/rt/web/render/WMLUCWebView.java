/*
 * Renders one mini-app page in a UC-kernel WindVane web view and reports its lifecycle to a render
 * listener. render stores the listener and asks it to add this view. It then installs a UC client
 * for empty-screen reports, a web view client for navigation filtering, local resource
 * interception and load results, and a chrome client for title changes. Finally it loads the page
 * either as inline template HTML or from its online URL. Messages sent before a receiver is
 * registered are buffered and replayed on registration, and every constructor wraps its context in
 * a MutableContextWrapper so setOuterCtx can swap the base context later.
 */
package com.taobao.windmill.rt.web.render;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.MimeTypeEnum;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.ApiMappingRegistry;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.taobao.windmill.rt.web.security.WebUrlValidator;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 基于UC内核的Web渲染
 */
public class WMLUCWebView extends WVUCWebView implements WMLWebView {

    /**
     * Business code passed to setBizCode by each of the three constructors.
     */
    public static final String WML_BIZ_ID = "windmill";

    /**
     * Replaced with a new instance on every render call and installed as the UC extension client
     * when that extension exists.
     */
    private WMLUCClient mWMLUCClient;

    /**
     * May be null; every use in this class null-checks it. The anonymous render callbacks read
     * this field at call time, so setRenderListener takes effect for them immediately.
     */
    private AppRenderer.RenderListener mRenderListener;
    private AppRenderer.MessageReceiver mMessageReceiver;
    /**
     * Created lazily by sendMessageToRenderer the first time a message arrives with no receiver;
     * stays null until then.
     */
    private List<Object> mMessageBuffer;

    private String mClientId;
    private String mAppId;

    /**
     * Kept so setRenderListener can pass a new listener to the chrome client, which holds its own
     * copy.
     */
    private WebChromeTitleClient mMiniAppWebChromeClient;

    @Override
    public void render(String clientId, final WMLPageObject pageObject, AppRenderer.RenderListener listener) {

        // The listener is asked to add this view before any settings are applied or anything is
        // loaded.
        mRenderListener = listener;
        if (mRenderListener != null) {
            mRenderListener.onAddView(this);
        }

        mClientId = clientId;

         mWMLUCClient = new WMLUCClient(this);
        // Empty-screen reports from the UC client are forwarded as exceptions of type
        // "emptyScreen" with the client's reason.
        mWMLUCClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {
            @Override
            public void onEmptyScreen(String s, Object o, String reason) {
                if (mRenderListener != null) {
                    mRenderListener.onException(mClientId, reason, "emptyScreen");
                }
            }
        });

        // Wide viewport plus overview mode fit the page to the view width, and zoom is enabled
        // with built-in controls.
        WebSettings settings = this.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        this.setVerticalScrollbarOverlay(true);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if(this.getUCExtension() != null) this.getUCExtension().setClient(mWMLUCClient);
        this.setWebViewClient(new RenderWebViewClient(context, new WebPageRenderCallback() {
            @Override
            public void onPageFinished() {
                // Measured width and height are read when the page finishes; they are 0 if the
                // view has not been measured yet.
                if (mRenderListener != null) mRenderListener.onRenderSuccess(mClientId, WMLUCWebView.this,
                        WMLUCWebView.this.getMeasuredWidth(),
                        WMLUCWebView.this.getMeasuredHeight());
            }

            // Timing results from the page are received but not used.
            @Override
            public void onPagePerf(JSONObject timing) {
            }

            @Override
            public void onException(String errorCode, String msg) {
                if (mRenderListener != null) mRenderListener.onRenderError(mClientId, errorCode, msg);
            }

            @Override
            public String fetchLocal(String url, AppInstance.WMLocalResType type) {
                // Returning null when there is no listener makes shouldInterceptRequest fall back
                // to the default handling.
                return mRenderListener != null ? mRenderListener.fetchLocal(url, type) : null;
            }
        }));

        setUA();
        mMiniAppWebChromeClient = new WebChromeTitleClient(context, mRenderListener);
        this.setWebChromeClient(mMiniAppWebChromeClient);

        // The template is read for both load types but only used when loading from file.
        String templateFile = pageObject.getTemplate();
        if (pageObject.bundleUrl != null) {
            if (pageObject.renderLoadType == WMLPageObject.LoadType.LOAD_FROM_FILE) {
                Uri uri = Uri.parse(pageObject.bundleUrl);
                Uri.Builder b = uri.buildUpon();
                b.appendQueryParameter("pageName", pageObject.pageName);
                b.appendQueryParameter("clientId", mClientId);

                loadDataWithBaseURL(b.build().toString(), templateFile, "text/html", "utf-8", null);
            } else if (pageObject.renderLoadType == WMLPageObject.LoadType.LOAD_ONLINE) {
                loadUrl(pageObject.bundleUrl);
            }
        } else if (mRenderListener != null) {
            mRenderListener.onRenderError(mClientId, "EMPTY_BUNDLE_URL", "PageObject.bundleUrl is null");
        }
    }

    /**
     * The version comes from the "version" option when that key exists (cast to String). Otherwise
     * it is the tail of the user agent from "Windmill" to the end, or empty when that word is
     * absent. The result is appended to the current UA as " Windmill/" plus the version.
     */
    private void setUA() {
        String version = "";
        if (ApiMappingRegistry.mOptions.containsKey("version")) {
            version = (String) ApiMappingRegistry.mOptions.get("version");
        } else {
            int index = ApiMappingRegistry.sUserAgent.indexOf("Windmill");
            if (index != -1) {
                version = ApiMappingRegistry.sUserAgent.substring(index);
            }
        }
        this.setUserAgentString(this.getUserAgentString() + " Windmill/" + version);
    }

    @Override
    public View _getRootView() {
        return this;
    }

    /**
     * 设置监听器，主要用于回调
     */
    @Override
    public void setRenderListener(AppRenderer.RenderListener listener) {
        // The anonymous callbacks read the field directly, but the chrome client keeps its own
        // reference and must be updated here.
        mRenderListener = listener;
        if (mMiniAppWebChromeClient != null) {
            mMiniAppWebChromeClient.updateRenderListener(mRenderListener);
        }
    }

    /**
     * 获取AppId
     */
    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    /**
     * 设置AppId
     */
    @Override
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * 重新加载当前页面
     */
    @Override
    public void reload() {
        // The load callback is notified before the reload starts.
        if(loadCallback != null) {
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
        // With a receiver registered, the message is delivered at once. Otherwise it is kept in
        // the buffer for registerMessageReceiver to replay, despite the wording of the log line.
        if (mMessageReceiver != null) {
            mMessageReceiver.onMessage(message);
        } else {
            if (mMessageBuffer == null) {
                mMessageBuffer = new CopyOnWriteArrayList<>();
            }
            mMessageBuffer.add(message);
            Log.e("WMLUCWebView", "message receiver is null, drop message: " + message);
        }
    }

    /**
     * 注册消息接收者，并派发之前缓存的消息
     */
    @Override
    public void registerMessageReceiver(AppRenderer.MessageReceiver receiver) {
        this.mMessageReceiver = receiver;
        // Buffered messages are replayed in arrival order, then cleared so they are not delivered
        // twice; later messages go straight to the receiver.
        if(mMessageBuffer != null && mMessageBuffer.size()!= 0) {
            for(Object obj : mMessageBuffer) {
                mMessageReceiver.onMessage(obj);
            }
            mMessageBuffer.clear();
        }
    }

    /**
     * 销毁WebView
     */
    @Override
    public void destroyWebView() {
        // The view is hidden and its children removed before the core is destroyed. Clearing the
        // buffer keeps pending messages from reaching a receiver registered later.
        setVisibility(View.GONE);
        removeAllViews();

        this.coreDestroy();

        if (mMessageBuffer != null) {
            mMessageBuffer.clear();
        }
    }

    @Override
    public Context _getContext() {
        // Unwraps the MutableContextWrapper from the constructors to return the current base
        // context, such as one set by setOuterCtx.
        return this.getContext() instanceof MutableContextWrapper ? ((MutableContextWrapper) this.getContext()).getBaseContext() : this.getContext();
    }

    @Override
    public void _reload() {
        this.reload();
    }

    @Override
    public void _onPause() {
        this.onPause();
    }

    @Override
    public void _onResume() {
        this.onResume();
    }

    public WMLUCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapper lets setOuterCtx replace the base context after construction.
        super(new MutableContextWrapper(context),attrs,defStyleAttr);

        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context, AttributeSet attrs) {
        super(new MutableContextWrapper(context), attrs);
        setBizCode(WML_BIZ_ID);
    }

    public WMLUCWebView(Context context) {
        super(new MutableContextWrapper(context));
        setBizCode(WML_BIZ_ID);
    }

    /**
     * Forwards each received page title, together with the view's current URL, to the render
     * listener.
     */
    private static class WebChromeTitleClient extends WVUCWebChromeClient {

        private AppRenderer.RenderListener renderListener;

        public WebChromeTitleClient(Context context, AppRenderer.RenderListener renderListener) {
            super(context);
            this.renderListener = renderListener;
        }

        public void updateRenderListener(AppRenderer.RenderListener listener) {
            // Called by setRenderListener so titles go to the newest listener.
            this.renderListener = listener;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (renderListener != null && view != null) {
                renderListener.onTitleChanged(view.getUrl(), title);
            }
        }

    }

    /**
     * Filters navigation, serves files from the listener's local cache, and reports page finish,
     * timing and load errors through the callback.
     */
    private static class RenderWebViewClient extends WVUCWebViewClient {

        private WebPageRenderCallback callback;

        public RenderWebViewClient(Context context, WebPageRenderCallback callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final Uri uri = Uri.parse(url);
            // The view must be a WVUCWebView for this cast to succeed.
            final Context ctx = ((WVUCWebView)view)._getContext();
            if (uri == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            WebUrlValidator webUrlValidator = WebUrlValidator.getInstance();
            // Validated http and https URLs load normally. Other validated schemes are launched as
            // intents. Unvalidated http and https show a confirmation dialog, and any other
            // unvalidated scheme only shows a toast and is blocked.
            if (webUrlValidator.validUrl(url)) {
                String scheme = uri.getScheme();
                uri.getHost();
                if ("https".equals(scheme) || "http".equals(scheme)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing component and selector forces normal
                        // intent resolution, so the URI cannot name a specific component directly.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (view.getContext() != null) {
                            view.getContext().startActivity(intent);
                            return true;
                        }
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // Reached when parsing or starting the intent threw, or the view had no context.
                return super.shouldOverrideUrlLoading(view, url);
            } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                // The dialog cannot be dismissed without a choice. "Open in browser" sends a VIEW
                // intent for the URL, while cancel finishes the hosting activity when the context
                // is an Activity.
                new AlertDialog.Builder(ctx)
                        .setTitle("提示")
                        .setMessage("下个页面不受我们控制哦，使用时请注意安全" + uri.getScheme() + "://" + uri.getHost())
                        .setPositiveButton("浏览器打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                ctx.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ctx instanceof Activity) {
                                    ((Activity)ctx).finish();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create().show();
                // Returning true stops the web view from loading the URL itself.
                return true;
            } else {
                Toast.makeText(ctx, "下个页面不受我们控制哦，使用时请注意安全. "
                        + uri.getScheme() + "://" + uri.getHost(), Toast.LENGTH_LONG).show();
                // The URL is not loaded at all.
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebResourceResponse resourceResponse = null;

            int type = url.lastIndexOf(".");

            String mimeType = "";
            if (type > 0) {
                String mimeTypeSuffix = url.substring(type + 1);
                try {
                    MimeTypeEnum mimeTypeEnum = MimeTypeEnum.valueOf(mimeTypeSuffix.toUpperCase());
                    mimeType = mimeTypeEnum.getMimeType();
                } catch (Exception e) {
                    Log.e("WMLUCWebView", "Unsupport mimetype");
                }

                if (TextUtils.isEmpty(mimeType)) {
                    resourceResponse = super.shouldInterceptRequest(view, request);
                } else {
                    // Any MIME type containing "image" is fetched as an image resource, and
                    // everything else as text.
                    AppInstance.WMLocalResType localResType = mimeType.contains("image") ? AppInstance.WMLocalResType.image : AppInstance.WMLocalResType.text;
                    String localPath = callback.fetchLocal(url, localResType);
                    // A cached file is served with a wildcard CORS header. If the path is empty or
                    // the file is missing or cannot be opened, the response stays null and falls
                    // back to the default handling below.
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            try {
                                Log.i("WMLUCWebView", "cache hit");
                                FileInputStream fileInputStream = new FileInputStream(file);
                                resourceResponse = new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Access-Control-Allow-Origin", "*");
                                resourceResponse.setResponseHeaders(headers);
                            } catch (FileNotFoundException e) {
                                resourceResponse = null;
                                Log.e("WMLUCWebView", "no cached file");
                            }
                        }
                    } else {
                        resourceResponse = null;
                        Log.e("WMLUCWebView", "error path");
                    }

                    if (resourceResponse == null) {
                        resourceResponse = super.shouldInterceptRequest(view, request);
                    }
                }
            } else {
                resourceResponse = super.shouldInterceptRequest(view, request);
            }

            return resourceResponse;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Returns the page's domLoading and domComplete timestamps, or an empty object when
            // the Performance timing API is unavailable.
            final String jsCode = "(function(e){if (!e.performance || !e.performance.timing) return {};" +
                    "var time = e.performance.timing;" +
                    "return {dl:time.domLoading,dc:time.domComplete}" +
                    "})(this);";

            view.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String jsResult) {
                    JSONObject resultObj = null;
                    try {
                        if (!TextUtils.isEmpty(jsResult)) {
                            // A result wrapped in quotes is unquoted and stripped of backslashes
                            // before parsing. Empty or unparsable results leave resultObj null,
                            // which is still passed on.
                            if (jsResult.startsWith("\"") && jsResult.endsWith("\"")) {
                                jsResult = jsResult.substring(1, jsResult.length() - 1);
                            }
                            resultObj = new JSONObject(jsResult.replace("\\", ""));
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    callback.onPagePerf(resultObj);
                }
            });

            // Page finish is signalled right away, without waiting for the asynchronous timing
            // result above.
            if (callback != null) {
                callback.onPageFinished();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (callback != null) {
                // The numeric error code is passed as a string together with the description.
                callback.onException(String.valueOf(errorCode), description);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The superclass handles the SSL error itself; the callback is only notified, with the
            // code "-1" and the error's string form.
            super.onReceivedSslError(view, handler, error);
            if (callback != null) {
                callback.onException("-1", error.toString());
            }
        }
    }

    /**
     * Connects the static web view client to the enclosing view's listener without holding the
     * view itself.
     */
    interface WebPageRenderCallback {
        void onPageFinished();
        void onPagePerf(JSONObject timing);
        void onException(String errorCode, String msg);
        String fetchLocal(String url, AppInstance.WMLocalResType type);
    }

    /**
     * Null until setLoadCallback is called; only reload uses it.
     */
    WMLWebView.LoadCallback loadCallback = null;
    @Override
    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public void setOuterCtx(Context outerCtx) {
        // The base context is swapped only when the UC core is in use and the context is the
        // wrapper created by the constructors.
        if(WMLUCWebView.isU4Core() && this.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) this.getContext()).setBaseContext(outerCtx);
        }
    }

    /**
     * Reports whether the UC SDK is supported, as answered by WVUCWebView.getUCSDKSupport.
     */
    public static boolean isU4Core() {
        return WVUCWebView.getUCSDKSupport();
    }
}
