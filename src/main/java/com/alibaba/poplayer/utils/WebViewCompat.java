/*
 * Adapts PopLayer's web views, which are either a system-webkit WVWebView or a UC-core
 * WVUCWebView, by branching on the concrete type in each method. attachProxyClients finds the
 * clients a web view already holds by searching its fields with PopLayerHooks.findObjectOfType. It
 * installs logging proxies that wrap those clients, or plain logging clients in some cases when
 * none is found. initialize and destroy leave any other IWVWebView untouched, while setLayerType
 * casts to View regardless of type.
 */
package com.alibaba.poplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.alibaba.poplayer.plugin.PopLayerWVPlugin;
import com.alibaba.poplayer.plugin.UIToastWVPlugin;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.uc.webview.export.WebView;

import java.util.HashSet;
import java.util.Set;

public class WebViewCompat {
    private WebViewCompat(){}

    /**
     * Each lookup below uses a fresh availableClasses set, because the set records visited field
     * types and a shared one would hide fields the previous search already saw. Reflection and
     * cast failures propagate to the caller.
     */
    public static void attachProxyClients (IWVWebView webView, final Activity activity) throws Exception {
        if(webView instanceof WVWebView) {
            final WVWebView finalWVWebView = (WVWebView) webView;

            WebChromeClient androidWebChromeClient = null;
            {
                final Set<Class<?>> availableClasses = new HashSet<>();
                androidWebChromeClient = (WebChromeClient)PopLayerHooks.findObjectOfType(WebChromeClient.class, webView, availableClasses);
            }

            if(null == androidWebChromeClient) {
                // no existing chrome client: log console messages ourselves
                androidWebChromeClient = new WVWebChromeClient(activity) {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        PopLayerLog.Logi(ConsoleLogger.formatConsoleMessage(consoleMessage));
                        return super.onConsoleMessage(consoleMessage);
                    }
                };
            } else {
                // The found client must be a WVWebChromeClient, or the cast throws
                // ClassCastException.
                androidWebChromeClient = new CompatWebkit.ProxyWebChromeClient(activity, (WVWebChromeClient)androidWebChromeClient);
            }

            finalWVWebView.setWebChromeClient(androidWebChromeClient);


            WebViewClient androidWebViewClient = null;
            {
                final Set<Class<?>> availableClasses = new HashSet<>();
                // Unlike the chrome client, the webkit view client is wrapped in a proxy whether
                // or not one was found, so a null search result is passed on to
                // ProxyWebViewClient.
                androidWebViewClient = (WebViewClient)PopLayerHooks.findObjectOfType(WebViewClient.class, webView, availableClasses);
            }

            //webviewClient 首先是我们自己的，并且用代理模式，转发时有我们自己拦截

            androidWebViewClient = new CompatWebkit.ProxyWebViewClient(activity,(WVWebViewClient) androidWebViewClient);


            finalWVWebView.setWebViewClient(androidWebViewClient);
        } else if(webView instanceof WVUCWebView) {
            final WVUCWebView finalUCWebView = (WVUCWebView) webView;
            com.uc.webview.export.WebChromeClient versionWebChromeClient = null;

            {
                final Set<Class<?>> availableClasses = new HashSet<>();
                versionWebChromeClient = (com.uc.webview.export.WebChromeClient)PopLayerHooks.findObjectOfType(com.uc.webview.export.WebChromeClient.class, webView, availableClasses);
            }

            // The UC chrome client is likewise always wrapped, even when the search found none.
            versionWebChromeClient = new CompatUC.ProxyUCWebChromeClient(activity, (WVUCWebChromeClient) versionWebChromeClient);
            finalUCWebView.setWebChromeClient(versionWebChromeClient);


            com.uc.webview.export.WebViewClient versionWebViewClient = null;
            {
                final Set<Class<?>> availableClasses = new HashSet<>();
                versionWebViewClient = (com.uc.webview.export.WebViewClient)PopLayerHooks.findObjectOfType(com.uc.webview.export.WebViewClient.class, webView, availableClasses);
            }

            // Only the UC view client falls back to a fresh logging client when none is found; a
            // found one must be a WVUCWebViewClient for the cast below.
            if(null == versionWebViewClient) {
                // no existing web view client: log overridden urls ourselves
                versionWebViewClient = new WVUCWebViewClient(activity) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        PopLayerLog.Logi("$ProxyWebClient.override.url{%s}", url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                };
            } else {
                versionWebViewClient = new CompatUC.ProxyUCWebViewClient(activity,(WVUCWebViewClient) versionWebViewClient);
            }

            finalUCWebView.setWebViewClient(versionWebViewClient);
        }
    }

    /**
     * Web views of any other type are not destroyed.
     */
    public static void destroy(IWVWebView webView) {
        if(webView instanceof WVWebView) {
            WVWebView wvWebkit = (WVWebView) webView;
            wvWebkit.destroy();
        } else if(webView instanceof WVUCWebView) {
            WVUCWebView wvucWebView = (WVUCWebView) webView;
            wvucWebView.destroy();
        }
    }

    /**
     * Both branches enable JavaScript, turn off password saving, and expose PopLayerWVPlugin as
     * WVPopLayer and UIToastWVPlugin as WVUIToast to page scripts, each bound to webViewContainer.
     * Both also replace the load error view with a plain View.
     */
    public static void initialize(Context ctx, IWVWebView webView, PenetrateWebViewContainer webViewContainer) {
        if (webView instanceof WVWebView) {
            final WVWebView webkitWebView = (WVWebView)webView;

            webkitWebView.setBackgroundColor(0x01);
            WebSettings webSettings = webkitWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);

            //Add JsBridge(Just for poplayer)
            webkitWebView.addJsObject("WVPopLayer", new PopLayerWVPlugin(webViewContainer));
            webkitWebView.addJsObject("WVUIToast", new UIToastWVPlugin(webViewContainer));

            //hook wvuiModel
            View errorV = new View(ctx);
            errorV.setBackgroundColor(0x01);
            webkitWebView.getWvUIModel().setErrorView(errorV);
        } else if (webView instanceof WVUCWebView) {
            final WVUCWebView ucCompatibleWebView = (WVUCWebView)webView;
            ucCompatibleWebView.setBackgroundColor(0x00);
            com.uc.webview.export.WebSettings webSettings = ucCompatibleWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);

            //Add JsBridge(Just for poplayer)
            ucCompatibleWebView.addJsObject("WVPopLayer", new PopLayerWVPlugin(webViewContainer));
            ucCompatibleWebView.addJsObject("WVUIToast", new UIToastWVPlugin(webViewContainer));

            //hook wvuiModel
            View errorV = new View(ctx);
            errorV.setBackgroundColor(0x01);
            ucCompatibleWebView.getWvUIModel().setErrorView(errorV);

            // Only the UC branch clears the use-cache mark on the container's pop layer view.
            webViewContainer.getPopLayerView().setUseCacheMark(false);
        }
    }

    /**
     * view must be an android View, or the cast throws ClassCastException.
     */
    public static void setLayerType(IWVWebView view, int layerType, Paint paint) {
        ((View)view).setLayerType(layerType, paint);
    }
}
